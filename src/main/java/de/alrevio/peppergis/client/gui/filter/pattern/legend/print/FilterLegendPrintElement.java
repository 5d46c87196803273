/*
 * Describes one printed legend row: a row type, plus a text, an image and a bold flag for each of
 * a first and second cell.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.legend.print;

import java.awt.Image;

public class FilterLegendPrintElement {

	public enum RowType {
		SINGLE, DOUBLE, NONE
	}

	private RowType rowType;

	private boolean firstBold;

	private boolean secondBold;

	private String firstText;

	private String secondText;

	private Image firstImage;

	private Image secondImage;

}
