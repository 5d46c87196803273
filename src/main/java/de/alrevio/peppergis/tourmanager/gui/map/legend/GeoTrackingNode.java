/*
 * Keeps a geo-tracking model as this Swing tree node's user object, together with an order number
 * and a colour set once at construction.
 */
package de.alrevio.peppergis.tourmanager.gui.map.legend;

import de.alrevio.peppergis.client.model.mobile.GeoTrackingModel;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

public class GeoTrackingNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1269526547896490256L;

	/**
	 * Boxed, so it may be null; nothing here checks or unboxes it.
	 */
	private Integer order;
	private Color color;

	public GeoTrackingNode(GeoTrackingModel geoTracking, Integer order, Color color) {
		super(geoTracking);
		this.order = order;
		this.color = color;
	}

	public GeoTrackingModel getGeoTrackingModel() {
		return (GeoTrackingModel) getUserObject();
	}

	public Integer getOrder() {
		return order;
	}

	public Color getColor() {
		return color;
	}
}
