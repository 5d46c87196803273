/*
 * Makes an all-text model table: every column reports String as its class, and each cell value
 * comes from the subclass's getStringValue.
 */
package de.alrevio.peppergis.client.gui.common.table;

import de.alrevio.peppergis.client.model.Model;

public abstract class AbstractModelDefaultTableModel<T extends Model> extends
		AbstractModelTableModel<T> {

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	protected abstract String getStringValue(T t, int columnIndex);

	@Override
	protected Object getValue(T t, int columnIndex) {
		return getStringValue(t, columnIndex);
	}
}
