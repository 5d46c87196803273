package de.alrevio.peppergis.client.gui.map;

import java.awt.Color;

/**
 * Colours of a node drawn on the map and in the legend: the foreground for text and outline, the
 * background fill, and the bound, an outline colour that wins over the foreground when set.
 */
public class NodeColor {

	private Color foreground;
	private Color background;
	private Color bound;

	public NodeColor(Color foreground, Color background, Color bound) {
		this.foreground = foreground;
		this.background = background;
		this.bound = bound;
	}

	/**
	 * Black on white, without bound colour.
	 */
	public static NodeColor createDefault() {
		return new NodeColor(Color.BLACK, Color.WHITE, null);
	}

	public Color getForeground() {
		return foreground;
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color background) {
		this.background = background;
	}

	public Color getBound() {
		return bound;
	}

	public void setBound(Color bound) {
		this.bound = bound;
	}
}
