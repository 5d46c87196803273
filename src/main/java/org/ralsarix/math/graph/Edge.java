package org.ralsarix.math.graph;

import java.util.Objects;

/**
 * <code>Edge</code> represents an edge of a graph. An edge is tied up with two
 * node objects and may be specified to be directed. It features optional edge
 * values stored in arrays and optional edge costs also stored in arrays.
 * Furthermore an Edge may have a data object associated with it.<br />
 * The implementation does not feature attribute state notification.
 */
public class Edge<T> 
{
	/**
	 * The data object associated with the Edge
	 */
	protected T associatedObject;
	/**
	 * True if the Edge is directed, False otherwise
	 */
	protected boolean directed;
	/**
	 * An array of attribute values
	 */
	protected int[] values;
	/**
	 * An array of attribute costs
	 */
	protected double[] cost;
	/**
	 * The edge's start-node reference
	 */
	protected Node<?> start;
	/**
	 * The edge's target-node reference
	 */
	protected Node<?> target;
	
	/**
	 * Defaults to a single cost entry of 0.0 and no values, so getCostAt(0) works but getValueAt
	 * throws for any index until assertValueCount grows the array.
	 */
	public Edge(Node<?> start, Node<?> target)
	{
		this(start,target,new double[]{0.0});
	}
	
	public Edge(Node<?> start, Node<?> target, boolean directed, double[] cost)
	{
		this(null,start,target,directed,cost,new int[0]);
	}
	
	public Edge(Node<?> start, Node<?> target, double[] cost)
	{
		this(null,start,target,false,cost,new int[0]);
	}
	
	public Edge(Node<?> start, Node<?> target, boolean directed, double[] cost, int countValues)
	{
		this(null,start,target,directed,cost,new int[countValues]);
	}
	
	public Edge(Node<?> start, Node<?> target, double[] cost, int countValues)
	{
		this(null,start,target,false,cost,new int[countValues]);
	}
	
	public Edge(Node<?> start, Node<?> target, double[] cost, int[] values)
	{
		this(null,start,target,false,cost,values);
	}
	
	public Edge(Node<?> start, Node<?> target, boolean directed, double[] cost, int[] values)
	{
		this(null,start,target,directed,cost,values);
	}

	public Edge(T associatedObject, Node<?> start, Node<?> target) {
		this(associatedObject,start,target,new double[]{0.0});
	}
	
	public Edge(T associatedObject, Node<?> start, Node<?> target, boolean directed, double[] cost) {
		this(associatedObject,start,target,directed,cost,new int[0]);
	}
	
	public Edge(T associatedObject, Node<?> start, Node<?> target, double[] cost) {
		this(associatedObject,start,target,false,cost,new int[0]);
	}
	
	public Edge(T associatedObject, Node<?> start, Node<?> target, boolean directed, double[] cost, int countValues) {
		this(associatedObject,start,target,directed,cost,new int[countValues]);
	}
	
	public Edge(T associatedObject, Node<?> start, Node<?> target, double[] cost, int countValues) {
		this(associatedObject,start,target,false,cost,new int[countValues]);
	}
	
	public Edge(T associatedObject, Node<?> start, Node<?> target, double[] cost, int[] values) {
		this(associatedObject,start,target,false,cost,values);
	}
	
	/**
	 * All other constructors delegate here. The cost and values arrays are stored as given, not
	 * copied, so the caller and this edge share them.
	 */
	public Edge(T associatedObject, Node<?> start, Node<?> target, boolean directed, double[] cost, int[] values) {
		this.associatedObject = associatedObject;
		this.start = start;
		this.target = target;
		this.directed = directed;
		this.cost = cost;
		this.values = values;
	}
	
	public int getValueAt(int index) {
		return values[index];
	}
	
	public void setValueAt(int index, int value) {
		values[index] = value;
	}
	
	/**
	 * Asserts a given value count.
	 * @param count The number of values the array has to have
	 */
	public void assertValueCount(int count) {
		// Only grows the array, never shrinks it. Example: with 2 values and count 5, the first 2
		// are copied and indices 2 to 4 start at 0. The array is replaced, so a reference fetched
		// earlier no longer tracks this edge.
		if(values.length < count) {
			synchronized(this) {
				int[] newValues = new int[count];
				System.arraycopy(values, 0, newValues, 0, values.length);
				values = newValues;
			}
		}
	}
	
	public double getCostAt(int index) {
		return cost[index];
	}

	public void setCostAt(int index, double cost) {
		this.cost[index] = cost;
	}

	/**
	 * Asserts a given cost count.
	 * @param count The number of costs the array has to have
	 */
	public void assertCostCount(int count) {
		// Same growth rule as for values; the new cost slots start at 0.0.
		if(cost.length < count) {
			synchronized(this) {
				double[] newCost = new double[count];
				System.arraycopy(cost, 0, newCost, 0, cost.length);
				cost = newCost;
			}
		}
	}

	/**
	 * @return Returns the costs.
	 */
	public double[] getCost() {
		// Returns the live array; writes through it change this edge without going through
		// setCostAt.
		return cost;
	}

	/**
	 * @return Returns the directed.
	 */
	public boolean isDirected() {
		return directed;
	}

	/**
	 * @return Returns the start.
	 */
	public Node<?> getStart() {
		return start;
	}
	
	/**
	 * @return Returns the target.
	 */
	public Node<?> getTarget() {
		return target;
	}
	
	/**
	 * @return Returns the associated object.
	 */
	public T getAssociatedObject() {
		return associatedObject;
	}
	
	/**
	 * Sets the associated object.
	 * @param associatedObject The associatedObject to set.
	 */
	public void setAssociatedObject(T associatedObject) {
		// Hash and equality depend on this object, so changing it while the edge is a key in a
		// Graph makes that graph's lookups of the edge miss.
		this.associatedObject = associatedObject;
	}
	
	public String toString() {
		// Without an associated object this prints the hash code, which is then always 0.
		return associatedObject == null ? ""+this.hashCode() : associatedObject.toString();
	}
	
	/**
	 * Given a node this is connected to, returns the node this is connected to, too
	 * @param node The node this is connected to
	 * @return The node this is connected to, too
	 */
	public Node<?> getOther(Node<?> node) {
		// Returns null when the node is neither endpoint. For a self-loop the start matches first
		// and the same node comes back.
		return start.equals(node) ? target : (target.equals(node) ? start : null);
	}
	
	/**
	 * All edges without an associated object share the hash 0.
	 */
	public int hashCode() {
		return this.associatedObject==null?0:this.associatedObject.hashCode();
	}
	
	public boolean equals(Object obj) {
		boolean result = false;
		if(obj instanceof Edge) {
			Edge<?> o = (Edge<?>) obj;
			// True when both associated objects are null or both are non-null. Two edges with none
			// are equal only when they have the same start and target nodes.
			result = !(associatedObject == null ^ o.associatedObject == null);
			if(result) {
				if(associatedObject == null) result = Objects.equals(start, o.start) && Objects.equals(target, o.target);
				else result = associatedObject.equals(o.associatedObject);
			}
		}
		return result;
	}
}
