/*
 * Describes how one column value is printed: whether it appears, its width and its position in the
 * row.
 */
package de.alrevio.peppergis.print;

import de.alrevio.util.format.FormUtil;

import java.awt.Color;
import java.io.Serializable;

public class PrintContentValue implements Serializable {

	private static final long serialVersionUID = 4329276763466998638L;

	private boolean print;

	private Integer width;

	private Integer sortOrder;

	public PrintContentValue(boolean print, Integer width, Integer sortOrder) {
		this.print = print;
		this.width = width;
		this.sortOrder = sortOrder;
	}

	public boolean isPrint() {
		return print;
	}

	public Integer getWidth() {
		return width;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	/**
	 * Adds nothing when print is false. Otherwise width is unboxed to int for row.addCell, so it
	 * must be non-null, and the row then fits the text to that width and re-sorts its cells.
	 */
	public void addCell(String text, Color color, TableRowEntity row) {
		if (isPrint())
			row.addCell(getWidth(), text, color, getSortOrder());
	}

	/**
	 * Ignores the print flag and only builds the cell, with the text fitted to the width, without
	 * adding it to any row.
	 */
	public TableCellEntity createCell(String text, Color color) {
		return new TableCellEntity(getWidth(), FormUtil.getStringWithLength(text, getWidth()), color, getSortOrder());
	}

}
