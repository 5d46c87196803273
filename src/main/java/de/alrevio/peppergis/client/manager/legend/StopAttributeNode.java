/*
 * Tree leaf holding a stop model as its user object, plus the StopAttribute it displays and the
 * colour to draw it in; getStopModel reads the user object back with a cast.
 */
package de.alrevio.peppergis.client.manager.legend;

import de.alrevio.peppergis.client.model.tour.StopModel;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

public class StopAttributeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = -5704872595198010577L;
	private StopAttribute stopAttribute;
	private Color color;

	public StopAttributeNode(StopModel stopModel, StopAttribute stopAttribute, Color color) {
		super(stopModel);
		this.stopAttribute = stopAttribute;
		this.color = color;
	}

	public StopModel getStopModel() {
		return (StopModel) super.getUserObject();
	}

	public Color getColor() {
		return color;
	}

	public StopAttribute getStopAttribute() {
		return stopAttribute;
	}

}
