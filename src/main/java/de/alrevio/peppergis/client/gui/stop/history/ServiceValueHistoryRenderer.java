/*
 * Draws binary cells, meaning raw byte arrays or a ByteArrayHolder, as a "..." button, and hands
 * every other value to the wrapped renderer.
 */
package de.alrevio.peppergis.client.gui.stop.history;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ServiceValueHistoryRenderer implements TableCellRenderer {

	private TableCellRenderer tableCellRenderer;
	private Component parent;

	public ServiceValueHistoryRenderer(TableCellRenderer tableCellRenderer,
			Component parent) {
		this.tableCellRenderer = tableCellRenderer;
		this.parent = parent;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		if (value instanceof byte[] || value instanceof ByteArrayHolder) {

			// A new button is built on every call. It only paints the cell, and clicks are handled
			// by the panel's mouse listener on the table.
			return new JButton("...");
		}
		else {
			return tableCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}
}
