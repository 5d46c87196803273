/*
 * A Swing tree node that carries a user object, an optional display order and a color, with
 * subclasses supplying a point geometry. A missing order sorts last, a null color at construction
 * becomes the default color, and equality and hash code follow only the user object.
 */
package de.alrevio.peppergis.client.manager.legend;

import de.alrevio.peppergis.client.gui.map.NodeColor;
import de.alrevio.util.geo.ImmutablePoint;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class AbstractGeoNode<T> extends DefaultMutableTreeNode{
	
	private static final long serialVersionUID = 1682384368694690816L;
	private Integer order;
	private NodeColor color;
	
	public AbstractGeoNode(T t, Integer order, NodeColor color){
		super(t);
		this.order = order;
		this.color = color == null ? NodeColor.createDefault(): color;
	}
	
	public abstract ImmutablePoint getGeom();
	
	public int getOrder() {
		return order == null ? Integer.MAX_VALUE : order.intValue();
	}
	
	public void setOrder(Integer order) { // NO_UCD
		this.order = order;
	}
	
	public NodeColor getColor() {
		return color;
	}
	
	public void setColor(NodeColor color) {
		this.color = color;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof AbstractGeoNode<?>))
			return false;
		// Two nodes wrapping equal user objects are equal even when their order or color differ,
		// so sets and lookups treat them as one node.
		return getUserObject().equals(((AbstractGeoNode<?>) obj).getUserObject());
	}

	@Override
	public int hashCode() {
		return getUserObject().hashCode();
	}
}
