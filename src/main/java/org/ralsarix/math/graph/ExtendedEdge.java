package org.ralsarix.math.graph;

import java.util.Hashtable;

/**
 * Basically an extended edge differs from the common edge in that it works upon an
 * existing edge and uses the costs and values of this edge as base. Furthermore it is
 * able to selectively override the entries of the edge with those of the payload
 * object.
 *
 */
public class ExtendedEdge extends Edge<Edge<?>> {

	/**
	 * Only key presence matters; a listed index reads and writes the wrapped edge instead of this
	 * edge's own copy.
	 */
	protected Hashtable<Integer, Boolean> passedValues;
	protected Hashtable<Integer, Boolean> passedCosts;

	public ExtendedEdge(Node<?> start, Node<?> target, boolean directed, Edge<?> obj, boolean passCosts, boolean passValues) {
		// Passes every index the wrapped edge has at this point; entries it gains later stay
		// local.
		this(start,target,directed,obj,new Hashtable<Integer, Boolean>(),new Hashtable<Integer, Boolean>());
		if(passCosts) {
			for(int i = 0; i < obj.cost.length; i++) passedCosts.put(i, true);
		}
		if(passValues) {
			for(int i = 0; i < obj.values.length; i++) passedValues.put(i, true);
		}
	}

	public ExtendedEdge(Node<?> start, Node<?> target, boolean directed, Edge<?> obj,
			Hashtable<Integer, Boolean> passedCosts, Hashtable<Integer, Boolean> passedValues) {
		// The wrapped edge's arrays are cloned, so unpassed entries start equal but change
		// independently. Endpoints and direction come from the arguments, not from the wrapped
		// edge.
		super(obj, start,target,directed,obj.cost.clone(),obj.values.clone());
		this.passedCosts = passedCosts;
		this.passedValues = passedValues;
	}
	
	public int getValueAt(int index) {
		if(passedValues.containsKey(index)) return associatedObject.getValueAt(index);
		else return super.getValueAt(index);
	}

	public void setValueAt(int index, int value) {
		if(passedValues.containsKey(index)) associatedObject.setValueAt(index, value);
		else super.setValueAt(index,value);
	}

	public double getCostAt(int index) {
		if(passedCosts.containsKey(index)) return associatedObject.getCostAt(index);
		else return super.getCostAt(index);
	}

	public void setCostAt(int index, double cost) {
		if(passedCosts.containsKey(index)) associatedObject.setCostAt(index, cost);
		else super.setCostAt(index, cost);
	}

	public boolean equals(Object obj) {
		// Identity equality, so several extended edges over one base edge are distinct keys in a
		// Graph.
		return this == obj;
	}
	
}
