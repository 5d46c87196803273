/*
 * Edits Integer money amounts, formatting and parsing them through a DefaultIntegerMoneyFormat
 * built from the given ModelEnviroment.
 */
package de.alrevio.peppergis.client.gui.common.table.editor;

import de.alrevio.peppergis.client.gui.common.format.DefaultIntegerMoneyFormat;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

public class TablePriceEditor extends AbstractTableNumberBasedEditor<Integer> {

	private DefaultIntegerMoneyFormat format;

	public TablePriceEditor(ModelEnviroment modelEnviroment) {
		super();
		
		format = new DefaultIntegerMoneyFormat(modelEnviroment);
		
	}
	
	@Override
	protected String getRenderString(Integer value) {
		return format.format(value);
	}

	@Override
	protected Integer parseValue(String text) {
		try {
			return (Integer) format.parseObject(text);
		}
		catch (Exception e) {
			// Returning null instead of throwing skips the base fallback, so unparseable text
			// stores null rather than the starting value.
			return null;
		}
	}
}
