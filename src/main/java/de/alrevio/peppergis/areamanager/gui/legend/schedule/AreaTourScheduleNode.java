package de.alrevio.peppergis.areamanager.gui.legend.schedule;

import de.alrevio.peppergis.areamanager.util.AreaScheduleEntity;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node for one schedule entry of the tour plan legend. The entity is the user object and the
 * colour is the one the schedule is drawn in.
 */
public class AreaTourScheduleNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	private Color color;

	public AreaTourScheduleNode(AreaScheduleEntity entity, Color color) {
		super(entity);
		this.color = color;
	}

	public AreaScheduleEntity getEntity() {
		return (AreaScheduleEntity) super.getUserObject();
	}

	public Color getColor() {
		return color;
	}
}
