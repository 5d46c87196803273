/*
 * A mutable holder that pairs a legend position with a line width and a colour. The constructor
 * sets all three, and each can be replaced later through its setter.
 */
package de.alrevio.peppergis.client.gui.filter;

import java.awt.Color;

// Strukturanlage um Formatierungen zu halten
public class LegendeRendererAttribute {
	
	private LegendeRendererPosition postion;
	/**
	 * Boxed, so the width may be null when none is given.
	 */
	private Integer lineWidth;
	private Color color;
	public LegendeRendererAttribute(LegendeRendererPosition postion,
			Integer lineWidth, Color color) {
		super();
		this.postion = postion;
		this.lineWidth = lineWidth;
		this.color = color;
	}
	public LegendeRendererPosition getPostion() {
		return postion;
	}
	public void setPostion(LegendeRendererPosition postion) {
		this.postion = postion;
	}
	public Integer getLineWidth() {
		return lineWidth;
	}
	public void setLineWidth(Integer lineWidth) {
		this.lineWidth = lineWidth;
	}
	public Color getColor() {
		return color;
	}
	public void setColor(Color color) {
		this.color = color;
	}
}
