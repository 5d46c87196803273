/*
 * Edits percentage Double cells, accepting an optional trailing '%' and reading ',' as the decimal
 * separator.
 */
package de.alrevio.peppergis.client.gui.common.table.editor;

import de.alrevio.util.format.FormUtil;

import org.ralsarix.util.StringUtil;

public class TablePercentageEditor extends AbstractTableNumberBasedEditor<Double> {

	@Override
	protected String getRenderString(Double value) {
		return FormUtil.numberToString(value, 2);
	}

	@Override
	protected Double parseValue(String text) {
		// Blank text yields 0 rather than null, so clearing a cell stores 0.
		if (StringUtil.isBlank(text)) return Double.valueOf(0);
		
		String f = text.replace(".", "").replace(',', '.').trim();
		// Example: "12,5 %" becomes "12.5 %", then "12.5".
		if (f.endsWith("%")) {
			f=f.substring(0,f.length()-1).trim(); 
		}
		return Double.valueOf(f);		
	}
}
