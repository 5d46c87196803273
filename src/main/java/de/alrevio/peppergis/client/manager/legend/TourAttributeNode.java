/*
 * Tree leaf holding a tour model as its user object, plus the TourAttribute it displays and a
 * colour. TourNode creates these under its information branch.
 */
package de.alrevio.peppergis.client.manager.legend;

import de.alrevio.peppergis.client.model.tour.TourModel;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

public class TourAttributeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 5328207553832565686L;
	private TourAttribute attribute;
	private Color color;

	public TourAttributeNode(TourModel tourModel, TourAttribute attribute, Color color) {
		super(tourModel);
		this.attribute = attribute;
		this.color = color;
	}

	public TourModel getTourModel() {
		return (TourModel) super.getUserObject();
	}

	public TourAttribute getAttribute() {
		return attribute;
	}

	public Color getColor() {
		return color;
	}

}
