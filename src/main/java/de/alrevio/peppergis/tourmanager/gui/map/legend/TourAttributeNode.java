/*
 * A legend child row for one tour figure. It keeps the TourModel as its user object, plus the
 * figure to display and its text color. The renderer's switch uses the figure to pick the label
 * and value.
 */
package de.alrevio.peppergis.tourmanager.gui.map.legend;

import de.alrevio.peppergis.client.model.tour.TourModel;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

public class TourAttributeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 5328207553832565686L;
	private TourAttribute attribute;
	private Color color;

	public TourAttributeNode(TourModel tourModel,
			TourAttribute attribute, Color color) {
		super(tourModel);
		this.attribute = attribute;
		this.color = color;
	}

	public TourModel getTourModel() {
		return (TourModel) getUserObject();
	}

	public TourAttribute getAttribute() {
		return attribute;
	}

	public Color getColor() {
		return color;
	}
}
