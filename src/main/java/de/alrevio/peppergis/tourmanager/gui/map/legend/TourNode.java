/*
 * A legend row for one tour. It holds the TourModel as its user object and the color the renderer
 * uses for the tour's text. createAndAddAttributeNodes adds a plain "Tour-Informationen" group
 * under the tour. The group always holds time, duration and distance rows, and holds weight,
 * weight-peak and cost rows only when the matching TourModelUtil flags are set.
 */
package de.alrevio.peppergis.tourmanager.gui.map.legend;

import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.TourModelUtil;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

public class TourNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = -1860899659723908172L;
	private Color color;
	/**
	 * The tracking info is only stored and returned here; the legend renderer does not read it.
	 */
	private String trackingInfo;

	public TourNode(TourModel tourModel, Color color) {
		super(tourModel);
		this.color = color;
	}

	public TourModel getTourModel() {
		return (TourModel) getUserObject();
	}

	public Color getColor() {
		return color;
	}

	/**
	 * Each call adds one more info group, so calling it twice gives the tour two identical groups.
	 */
	public void createAndAddAttributeNodes() {
		// A plain node, so the renderer shows this label in black through its fallback branch.
		DefaultMutableTreeNode infoNode = new DefaultMutableTreeNode(
				"Tour-Informationen");

		TourModel tour = getTourModel();

		infoNode.add(new TourAttributeNode(tour, TourAttribute.TIME,
				Color.black));
		infoNode.add(new TourAttributeNode(tour, TourAttribute.DURATION,
				Color.black));
		infoNode.add(new TourAttributeNode(tour, TourAttribute.DISTANCE,
				Color.black));
		// The flags are read when the group is built, so changing them later does not add or
		// remove rows from a group that already exists.
		if (TourModelUtil.tour_weight_active) {
			infoNode.add(new TourAttributeNode(tour, TourAttribute.WEIGHT,
					Color.black));
		}
		if (TourModelUtil.tourWeightPeakActive) {
			infoNode.add(new TourAttributeNode(tour, TourAttribute.WEIGHT_PEAK,
					Color.black));
		}
		if (TourModelUtil.tour_cost_active) {
			infoNode.add(new TourAttributeNode(tour, TourAttribute.COST,
					Color.black));
		}
		add(infoNode);
	}

	public String getTrackingInfo() {
		return trackingInfo;
	}

	public void setTrackingInfo(String trackingInfo) {
		this.trackingInfo = trackingInfo;
	}
}
