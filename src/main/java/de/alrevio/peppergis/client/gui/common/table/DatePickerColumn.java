/*
 * Shows a date column as plain labels formatted with FormUtil.DATEFORMAT. Renderer and editor
 * share getComponent, but only the editor label opens a calendar in an OK/Cancel dialog when
 * clicked. On OK the chosen date becomes the editor value, updates the label and is written into
 * the edited cell.
 */
package de.alrevio.peppergis.client.gui.common.table;

import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.util.format.FormUtil;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class DatePickerColumn extends AbstractCellEditor implements
		TableCellRenderer, TableCellEditor {
	private static final long serialVersionUID = -1817213150463307337L;


	/**
	 * Shared by every editor label this instance creates: it holds the edited cell's value, then
	 * any date chosen in the dialog.
	 */
	private Object currentValue = null;

	public Object getCellEditorValue() {
		return currentValue;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		return getComponent(value, table, row, column, false);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, final int row, final int column) {
		return getComponent(value, table, row, column, true);
	}

	protected JLabel getComponent(Object o, final JTable table, final int row,
			final int column, boolean editable) {
		// Cell values must be Date or null, or the cast throws.
		JLabel c = new JLabel(ClientFormUtil.dateToString((Date) o,
				FormUtil.DATEFORMAT));
		c.setVerticalAlignment(JLabel.CENTER);
		c.setHorizontalAlignment(JLabel.LEFT);
		c.setFont(table.getFont());
		if (editable) {
			final JLabel fC = c;
			// o1 keeps the cell's original date for the dialog, while currentValue may change
			// later.
			final Object o1 = currentValue = o;
			c.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					CalendarGui calendarGui = new CalendarGui();
					JPanel panel = calendarGui.createCalendarGui();
					// An empty cell opens the calendar at the current date.
					calendarGui.setCurrentDate(o1 == null ? new Date() : (Date) o1);
					// Any result other than OK, including closing the dialog, leaves the cell
					// unchanged.
					switch (JOptionPane.showConfirmDialog(fC,panel, "", JOptionPane.OK_CANCEL_OPTION)) {
					case JOptionPane.OK_OPTION:
						currentValue = calendarGui.getValue();
						fC.setText(ClientFormUtil.dateToString((Date) currentValue,
								FormUtil.DATEFORMAT));
						// Writes straight into the table instead of waiting for the editor to
						// stop.
						table.setValueAt(currentValue, row, column);
						table.repaint(1);

						break;

					default:
						break;
					}
					// Marked consumed so listeners that check isConsumed skip this click.
					e.consume();
				}
			});
		}

		return c;
	}
}
