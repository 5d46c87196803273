/*
 * A legend child row for one stop detail. It keeps the StopModel as its user object, plus the
 * detail to display and the text color. The renderer reads all three to build the row.
 */
package de.alrevio.peppergis.tourmanager.gui.map.legend;

import de.alrevio.peppergis.client.model.tour.StopModel;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

public class StopAttributeNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = -5704872595198010577L;
	private StopAttribute stopAttribute;
	private Color color;

	public StopAttributeNode(StopModel stopModel,
			StopAttribute stopAttribute, Color color) {
		super(stopModel);
		this.stopAttribute = stopAttribute;
		this.color = color;
	}

	public StopModel getStopModel() {
		// The cast works only while the user object is still a StopModel; calling setUserObject
		// with another type would make this throw.
		return (StopModel) getUserObject();
	}

	public Color getColor() {
		return color;
	}

	public StopAttribute getStopAttribute() {
		return stopAttribute;
	}
}
