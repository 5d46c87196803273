/*
 * Tree node for one stop of a tour, wrapping the stop object with its position in the tour and a
 * colour that can be changed.
 */
package de.alrevio.peppergis.areamanager.gui.legend;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

public class AreaStopNode<O> extends DefaultMutableTreeNode {

	private static final long serialVersionUID = -1777345568812311566L;

	/**
	 * Stored as given and possibly null.
	 */
	private Integer order;

	private Color color;

	public AreaStopNode(O o, Integer order, Color color) {
		super(o);
		this.order = order;
		this.color = color;
	}

	@SuppressWarnings("unchecked")
	public O getAreaStop() {
		// The unchecked cast assumes the user object has not been replaced with another type.
		return (O) super.getUserObject();
	}

	public Integer getOrder() {
		return order;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}
}
