/*
 * One table cell: width, text, color and sort order, set only by the constructor and read through
 * getters.
 */
package de.alrevio.peppergis.print;

import java.awt.Color;

public class TableCellEntity {

	private Integer width;

	private String text;

	private Color color;

	private Integer sortOrder;

	public TableCellEntity(Integer width, String text, Color color, Integer sortOrder) {
		this.width = width;
		this.text = text;
		this.color = color;
		this.sortOrder = sortOrder;
	}

	public Integer getWidth() {
		return width;
	}

	public String getText() {
		return text;
	}

	public Color getColor() {
		return color;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

}
