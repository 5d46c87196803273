/*
 * Edits Double cells shown with two decimals, reading '.' as a grouping mark and ',' as the
 * decimal separator.
 */
package de.alrevio.peppergis.client.gui.common.table.editor;

import de.alrevio.util.format.FormUtil;

public class TableDoubleEditor extends AbstractTableNumberBasedEditor<Double> {

	@Override
	protected String getRenderString(Double value) {
		return FormUtil.numberToString(value, 2);
	}

	@Override
	protected Double parseValue(String text) {
		
		// Example: "1.234,5" becomes "1234.5" and parses to 1234.5.
		String f = text.replace(".", "").replace(',', '.').trim();
		return Double.valueOf(f);		
	}
}
