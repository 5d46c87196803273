/*
 * Tree leaf that holds the tour-planning parameter as its user object, together with a POI model,
 * one parameter aspect to show and a draw colour. MultiTourNode builds one per aspect, all black.
 */
package de.alrevio.peppergis.client.manager.legend;

import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.tour.TourPlanningParameter;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

public class MultiTourParameterNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 5328207553832565686L;
	private PoiModel poi;
	private Attribute attribute;
	private Color color;

	/**
	 * Lists the parameter aspects a leaf can show; MultiTourNode adds one leaf for each of the
	 * four.
	 */
	public static enum Attribute {
		DATE, POI, VEHICLE, CRITERIA
	}

	public MultiTourParameterNode(TourPlanningParameter parameter, PoiModel poi, Attribute attribute, Color color) {
		super(parameter);
		this.poi = poi;
		this.attribute = attribute;
		this.color = color;
	}

	public TourPlanningParameter getParameter() {
		return (TourPlanningParameter) super.getUserObject();
	}

	public PoiModel getPoi() {
		return poi;
	}

	public Attribute getAttribute() {
		return attribute;
	}

	public Color getColor() {
		return color;
	}

}
