package de.alrevio.peppergis.client.manager.legend;

import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.peppergis.client.gui.map.NodeColor;
import de.alrevio.peppergis.helper.PointEntityId;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node of one stop of a logistic tour, with the stop as its user object, its number in the
 * tour and its colours.
 */
public class LogisticStopNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = -2470080188190670205L;
	private Integer order;
	private NodeColor color;

	public LogisticStopNode(LogisticStopDto<PointEntityId> stop, Integer order, NodeColor color) {
		super(stop);
		this.order = order;
		this.color = color;
	}

	@SuppressWarnings("unchecked")
	public LogisticStopDto<PointEntityId> getStop() {
		return (LogisticStopDto<PointEntityId>) getUserObject();
	}

	public Integer getOrder() {
		return order;
	}

	public NodeColor getColor() {
		return color;
	}
}
