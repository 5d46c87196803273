package org.ralsarix.math.graph;

import java.util.Hashtable;

/**
 * Basically an extended node differs from the common node in that it works upon an
 * existing node and uses the costs and values of this node as base. Furthermore it is
 * able to selectively override the entries of the nodes with those of the associated
 * object to enable co-working nodes.
 *
 */
public class ExtendedNode extends Node<Node<?>> {

	/**
	 * Key presence alone decides delegation; the stored Boolean is never read.
	 */
	protected Hashtable<Integer, Boolean> passedValues;
	protected Hashtable<Integer, Boolean> passedCosts;

	public ExtendedNode(Node<?> obj, boolean passCosts, boolean passValues) {
		// Passes every index the wrapped node has at this point; indices it gains later stay
		// local.
		this(obj,new Hashtable<Integer, Boolean>(),new Hashtable<Integer, Boolean>());
		if(passCosts) {
			for(int i = 0; i < obj.cost.length; i++) passedCosts.put(i, true);
		}
		if(passValues) {
			for(int i = 0; i < obj.values.length; i++) passedValues.put(i, true);
		}
	}

	public ExtendedNode(Node<?> obj, Hashtable<Integer, Boolean> passedCosts,
			Hashtable<Integer, Boolean> passedValues) {
		// Clones the wrapped node's arrays so local entries diverge from it. The two tables are
		// kept by reference, not copied.
		super(obj,obj.cost.clone(),obj.values.clone());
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
		// Identity equality, so two extended nodes over the same node are separate keys in a
		// Graph.
		return this == obj;
	}
	
}
