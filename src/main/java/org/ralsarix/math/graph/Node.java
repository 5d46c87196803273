package org.ralsarix.math.graph;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * <code>Node</code> is the node representation for the graph. The node implementation
 * also presents methods intended to drive the attribute values that have been packed
 * into an array instead of being field like attributes.<br />
 * Attribute changes are not fired to an event listener. Furthermore a node may have
 * a data object associated with it.   
 *
 */
public class Node<T> 
{
	/**
	 * The data object associated with the Node
	 */
	protected T associatedObject;
	
	/**
	 * An array of attribute values
	 */
	protected int[] values;

	/**
	 * An array of attribute costs
	 */
	protected double[] cost;
	
	public Node()
	{
		// One cost entry of 0.0 and no values.
		this(null, new double[]{0.0}, new int[0]);
	}
	
	public Node(double[] cost)
	{
		this(null,cost,new int[0]);
	}
	
	public Node(double[] cost, int countValues)
	{
		this(null,cost,new int[countValues]);
	}
	
	public Node(double[] cost, int[] values)
	{
		this(null,cost,values);
	}
	
	public Node(T associatedObject)
	{
		this(associatedObject,new double[]{0.0},new int[0]);
	}
	
	public Node(T associatedObject, double[] cost)
	{
		this(associatedObject,cost,new int[0]);
	}
	
	public Node(T associatedObject, double[] cost, int countValues)
	{
		this(associatedObject,cost,new int[countValues]);
	}
	
	public Node(T associatedObject, double[] cost, int[] values)
	{
		// All other constructors delegate here. The arrays are stored as given, not copied.
		this.associatedObject = associatedObject;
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
		// Grows only; new slots are 0. The array is replaced, so references taken earlier stop
		// tracking this node.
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
		// Same growth rule as for values; new cost slots start at 0.0.
		if(cost.length < count) {
			synchronized(this) {
				double[] newCost = new double[count];
				System.arraycopy(cost, 0, newCost, 0, cost.length);
				cost = newCost;
			}
		}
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
		// Hash and equality depend on this object; changing it while the node is a key in a Graph
		// makes that graph's lookups of the node fail.
		this.associatedObject = associatedObject;
	}
	
	public String toString() {
		return associatedObject == null ? ""+this.hashCode() : associatedObject.toString();
	}
	
	public int hashCode() {
		// Nodes without an associated object all share one hash code.
		return new HashCodeBuilder().append(associatedObject).toHashCode();
	}
	
	public boolean equals(Object obj) {
		boolean result = false;
		if(obj instanceof Node) {
			Node<?> o = (Node<?>) obj;
			// Equality is by associated object alone. Two nodes with none are equal, and a Graph
			// treats them as a single node.
			result = new EqualsBuilder().append(associatedObject,o.associatedObject).isEquals(); 
		}
		return result;
	}
	
}
