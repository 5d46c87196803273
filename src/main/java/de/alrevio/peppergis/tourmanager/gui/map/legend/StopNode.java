/*
 * A legend row for one stop. It holds the StopModel as its user object, plus the stop's sequence
 * number and text color. The renderer puts the number before the stop's address text.
 */
package de.alrevio.peppergis.tourmanager.gui.map.legend;

import de.alrevio.peppergis.client.model.tour.StopModel;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

public class StopNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = -1777345568812311566L;

	/**
	 * The renderer prints this value as-is before ": ", so a null order appears as "null".
	 */
	private Integer order;
	private Color color;

	public StopNode(StopModel stopModel, Integer order, Color color) {
		super(stopModel);
		this.order = order;
		this.color = color;
	}

	public StopModel getStopModel() {
		return (StopModel) getUserObject();
	}

	public Integer getOrder() {
		return order;
	}

	public Color getColor() {
		return color;
	}
}
