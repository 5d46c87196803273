/*
 * Tree leaf that pairs one logistic tour, held as the node's user object, with the TourAttribute
 * to display and the colour to draw it in. LogisticTourNode creates four of these, all black.
 */
package de.alrevio.peppergis.client.manager.legend;

import de.alrevio.logistic.dto.LogisticTourDto;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

public class LogisticTourAttributeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 5328207553832565686L;
	private TourAttribute attribute;
	private Color color;

	public LogisticTourAttributeNode(LogisticTourDto<?> tour, TourAttribute attribute, Color color) {
		super(tour);
		this.attribute = attribute;
		this.color = color;
	}

	@SuppressWarnings("unchecked")
	public LogisticTourDto<?> getTour() {
		return (LogisticTourDto<?>) super.getUserObject();
	}

	public TourAttribute getAttribute() {
		return attribute;
	}

	public Color getColor() {
		return color;
	}

}
