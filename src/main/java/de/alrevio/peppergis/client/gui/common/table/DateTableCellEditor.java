/*
 * Edits date cells in a formatted text field built from a SimpleDateFormat pattern. The editor
 * value is the trimmed text parsed with that format. Text that fails to parse falls back to the
 * field's last committed value, which starts as the cell's value.
 */
package de.alrevio.peppergis.client.gui.common.table;

import java.awt.Component;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.AbstractCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class DateTableCellEditor extends AbstractCellEditor implements
		TableCellEditor {

	private static final long serialVersionUID = -7167771607005772802L;
	private JFormattedTextField dateTextField;

	public DateTableCellEditor(String format) {
		dateTextField = new JFormattedTextField(new SimpleDateFormat(format));
	}

	public Object getCellEditorValue() {
		try {
			return dateTextField.getFormatter().stringToValue(
					dateTextField.getText().trim());
		} catch (ParseException e) {
			// With pattern dd.MM.yyyy, typing "abc" gives the date the editor was opened with.
			return dateTextField.getValue();
		}

	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// The same text field is reused for every cell this editor opens.
		dateTextField.setValue(value);
		return dateTextField;
	}

}
