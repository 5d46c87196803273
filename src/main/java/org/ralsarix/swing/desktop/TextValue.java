/*
 * Immutable holder for one label's text, its left or right alignment and an optional color,
 * applied to a JLabel by TwoLineValueDesktopBackgroundSubTile.modifyTextLabel.
 */
package org.ralsarix.swing.desktop;

import java.awt.Color;

public class TextValue {

	public enum Orientation {
		LEFT, RIGHT
	}

	private String text;
	private Orientation orientation;
	private Color color;

	public TextValue(String text, Orientation orientation, Color color) {
		super();
		this.text = text;
		this.orientation = orientation;
		this.color = color;
	}

	public String getText() {
		return this.text;
	}

	public Orientation getOrientation() {
		return this.orientation;
	}

	public Color getColor() {
		return this.color;
	}

}
