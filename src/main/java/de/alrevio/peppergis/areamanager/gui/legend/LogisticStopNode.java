/*
 * Wraps a logistic stop as a Swing tree node. The stop is stored as the node's user object, and an
 * order number and a color are carried beside it with no setters. getStop casts the user object
 * back to the stop type.
 */
package de.alrevio.peppergis.areamanager.gui.legend;

import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.peppergis.helper.PointEntityId;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

public class LogisticStopNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = -2470080188190670205L;
	private Integer order;
	private Color color;

	public LogisticStopNode(LogisticStopDto<PointEntityId> stop, Integer order, Color color) {
		super(stop);
		this.order = order;
		this.color = color;
	}

	public LogisticStopDto<PointEntityId> getStop() {
		return (LogisticStopDto<PointEntityId>) getUserObject();
	}

	public Integer getOrder() {
		return order;
	}

	public Color getColor() {
		return color;
	}

}
