/*
 * Edits Integer cells as plain decimal text; subclasses can limit accepted values by overriding
 * matches.
 */
package de.alrevio.peppergis.client.gui.common.table.editor;

public class TableIntegerEditor extends AbstractTableNumberBasedEditor<Integer> {

	public TableIntegerEditor() {
		super();
	}
	
	@Override
	protected String getRenderString(Integer value) {
		return value.toString();
	}

	@Override
	protected Integer parseValue(String text) {
		Integer value = Integer.valueOf(text);
		
		// Rejected values throw, so the base editor falls back to the starting value.
		if (matches(value)==false) throw new RuntimeException();
		
		return value;
	}

	protected boolean matches(Integer value) {
		return true;
	}
	
}
