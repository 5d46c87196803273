/*
 * Keeps a tour as this Swing tree node's user object, tagged with one attribute kind, its display
 * text and a colour, all fixed at construction.
 */
package de.alrevio.peppergis.tourmanager.gui.map.legend;

import de.alrevio.peppergis.client.model.tour.TourModel;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

public class GeoTrackingAttributeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1284749966076967544L;

	private GeoTrackingAttribute attribute;
	private String attributeString;
	private Color color;

	public GeoTrackingAttributeNode(TourModel tour, GeoTrackingAttribute attribute, String attributeString, Color color) {
		super(tour);
		this.attribute = attribute;
		this.attributeString = attributeString;
		this.color = color;
	}

	public TourModel getTourModel() {
		// The cast holds while the user object is still the constructor's tour; a later
		// setUserObject with another type makes it throw ClassCastException.
		return (TourModel) getUserObject();
	}

	public GeoTrackingAttribute getAttribute() {
		return attribute;
	}

	public String getAttributeString() {
		return attributeString;
	}

	public Color getColor() {
		return color;
	}
}
