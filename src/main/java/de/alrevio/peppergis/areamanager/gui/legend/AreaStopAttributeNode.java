/*
 * Tree node showing one attribute of a stop. It wraps the AreaStopNode as its user object and
 * keeps the attribute kind and a color fixed at construction. Its display text starts as null
 * until setText is called.
 */
package de.alrevio.peppergis.areamanager.gui.legend;

import de.alrevio.peppergis.client.manager.legend.AreaStopNode;

import java.awt.Color;

import javax.swing.tree.DefaultMutableTreeNode;

public class AreaStopAttributeNode<O> extends DefaultMutableTreeNode {
	private static final long serialVersionUID = -5704872595198010577L;
	private AreaStopAttribute stopAttribute;
	private Color color;
	private String text;
	public AreaStopAttributeNode(AreaStopNode<O> stopNode, AreaStopAttribute stopAttribute, Color color) {
		super(stopNode);
		this.stopAttribute = stopAttribute;
		this.color = color;
	}
	@SuppressWarnings("unchecked")
	public AreaStopNode<O> getAreaStopNode()
	{
		// The unchecked cast holds as long as the user object passed to the constructor is not
		// replaced through setUserObject.
		return (AreaStopNode<O>) getUserObject();
	}
	public Color getColor() {
		return color;
	}

	public AreaStopAttribute getStopAttribute() {
		return stopAttribute;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
