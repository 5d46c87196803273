/*
 * Shows each cell of a column as a button labelled by getName and enabled by isEnable. The
 * renderer builds a fresh inert button on each paint. The editor's button calls execute and writes
 * the result back only when it differs from the cell's value.
 */
package de.alrevio.peppergis.client.gui.common.table;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class ButtonColumn extends AbstractCellEditor implements
		TableCellRenderer, TableCellEditor {
	private static final long serialVersionUID = 7604094830914461418L;

	/**
	 * Last result of execute, returned as the editor value; null until a button is pressed.
	 */
	private Object buttonValue = null;

	protected abstract String getName(Object value, JTable table, int row,
			int column);

	protected abstract Object execute(Object value, JTable table, int row,
			int column);

	public Object getCellEditorValue() {
		return buttonValue;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		JButton b = new JButton(getName(value, table, row, column));
		b.setEnabled(isEnable(value, row, column));
		return b;
	}

	@Override
	public Component getTableCellEditorComponent(final JTable table,
			final Object value, boolean isSelected, final int row,
			final int column) {
		JButton b = new JButton(new AbstractAction(getName(value, table, row,
				column)) {
			private static final long serialVersionUID = -4202075779150047149L;

			@Override
			public void actionPerformed(ActionEvent e) {
				buttonValue = execute(value, table, row, column);
				// The comparison handles null: value "a" with result "a" skips the write, value
				// "a" with result null writes null, and null with null writes nothing.
				boolean b = false;
				if (buttonValue == null) {
					b = value != null;
				} else {
					b = !buttonValue.equals(value);
				}
				if (b) {
					table.setValueAt(buttonValue, row, column);
				}
			}

		});
		b.setEnabled(isEnable(value, row, column));
		return b;
	}

	/**
	 * The default keeps every button enabled, for the renderer and the editor alike.
	 */
	protected boolean isEnable(Object value, int row, int column) {
		return true;
	}
}
