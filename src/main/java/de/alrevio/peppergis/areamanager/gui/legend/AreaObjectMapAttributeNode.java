/*
 * Tree node for one information row under a tour node. It holds the owning tour node as its user
 * object, together with the attribute it stands for and a display colour.
 */
package de.alrevio.peppergis.areamanager.gui.legend;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

public class AreaObjectMapAttributeNode<O> extends DefaultMutableTreeNode {

	private static final long serialVersionUID = -3976011382003344652L;

	private AreaObjectTourMapNode.AreaObjectMapAttribute attribute;

	private Color color;

	/**
	 * Stays null until setText is called; the constructor never sets it.
	 */
	private String text;

	public AreaObjectMapAttributeNode(AreaObjectTourMapNode<O> node, AreaObjectTourMapNode.AreaObjectMapAttribute attribute,
			Color color) {
		super(node);
		this.attribute = attribute;
		this.color = color;
	}

	@SuppressWarnings("unchecked")
	public AreaObjectTourMapNode<O> getNode() {
		// The cast relies on the constructor having stored an AreaObjectTourMapNode as the user
		// object.
		return (AreaObjectTourMapNode<O>) super.getUserObject();
	}

	public AreaObjectTourMapNode.AreaObjectMapAttribute getAttribute() {
		return attribute;
	}

	public Color getColor() {
		return color;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
