/*
 * Holds the settings of a text box drawn over a printed image: its text, size, font size, position
 * and an on/off flag. Boxes start inactive, and clone() gives a separate object that carries the
 * current flag, so one copy can be changed without touching the other.
 */
package de.alrevio.pdf.printer;

import de.alrevio.util.swing.ImagePosition;

public class ImageInfoBox {

	private String info;
	private double width;
	private double height;
	private int fontSize;
	private ImagePosition position;
	private boolean active;

	public ImageInfoBox(String info, double width, double height, int fontSize, ImagePosition position) {
		this(info, width, height, fontSize,position, false);
	}
	
	private ImageInfoBox(String info, double width, double height, int fontSize, ImagePosition position, boolean active) {
		super();
		this.info = info;
		this.width = width;
		this.height = height;
		this.fontSize = fontSize;
		this.position = position;
		this.active = active;
	}

	/**
	 * Uses the private constructor instead of Object.clone, so no Cloneable support is needed and
	 * the active flag is carried over.
	 */
	@Override
	public ImageInfoBox clone() {
		return new ImageInfoBox(info, width, height, fontSize,position, active);
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	
	public ImagePosition getPosition() {
		return position;
	}

	public void setPosition(ImagePosition position) {
		this.position = position;
	}

	/**
	 * A box at position NONE counts as inactive even when the flag is set.
	 */
	public boolean isActive() {
		return active && position != ImagePosition.NONE;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
