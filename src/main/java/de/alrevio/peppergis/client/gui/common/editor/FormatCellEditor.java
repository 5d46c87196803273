/*
 * The typed text is parsed on stopCellEditing and the result is kept in a field that
 * getCellEditorValue returns. The table therefore gets the parsed object instead of the raw text.
 * getTableCellEditorComponent resets the frame and fills the text each time editing starts.
 */
package de.alrevio.peppergis.client.gui.common.editor;

import java.awt.Color;
import java.awt.Component;
import java.text.Format;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.ralsarix.util.StringUtil;

/**
 * Edits a cell as text shown and read with the format. Blank text gives null; text the format
 * cannot read keeps the editor open with a red frame.
 */
public class FormatCellEditor extends DefaultCellEditor {

	private static final long serialVersionUID = -1862917463528342270L;

	private final Format format;

	/**
	 * Holds the last successful parse. Before the first stopCellEditing it is null, and afterwards
	 * it keeps the previous cell's result until the next successful stop.
	 */
	private Object value;

	public FormatCellEditor(Format format) {
		super(new JTextField());
		this.format = format;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		JTextField field = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
		field.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		// Null shows as empty text. Other values go through format.format, which throws if the
		// format cannot handle the value's type.
		field.setText(value == null ? "" : format.format(value));
		return field;
	}

	@Override
	public boolean stopCellEditing() {
		JTextField field = (JTextField) getComponent();
		String text = field.getText();
		try {
			// parseObject(String) throws only when nothing at the start parses. Trailing text is
			// ignored, so with a number format "12x" gives 12.
			value = StringUtil.isBlank(text) ? null : format.parseObject(text);
		} catch (ParseException e) {
			// The red frame stays until the next getTableCellEditorComponent resets it to black.
			field.setBorder(BorderFactory.createLineBorder(Color.RED));
			return false;
		}
		return super.stopCellEditing();
	}

	@Override
	public Object getCellEditorValue() {
		return value;
	}
}
