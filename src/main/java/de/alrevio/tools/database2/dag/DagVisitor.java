package de.alrevio.tools.database2.dag;

/**
 * Callback for Dag traversals; its return value decides whether descent continues.
 */
public interface DagVisitor {
	/**
	 * 
	 * @param dag
	 * @return true if dags parents or children should not be visited
	 */
	boolean visit(Dag dag);
}
