/*
 * Edits table cells in a right-aligned text field, leaving formatting and parsing of type T to
 * subclasses through getRenderString and parseValue. getTableCellEditorComponent fills the field
 * from the cell value and remembers that text as startString. getCellEditorValue later parses the
 * current text and falls back to startString when parsing throws. Losing focus stops editing, and
 * both stop and cancel notify a snapshot of the registered listeners.
 */
package de.alrevio.peppergis.client.gui.common.table.editor;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public abstract class AbstractTableNumberBasedEditor<T> implements TableCellEditor {
	
	private JTextField textField;

	private List<CellEditorListener> listeners=new ArrayList<CellEditorListener>();

	/**
	 * Text shown when editing began and the fallback used by getCellEditorValue;
	 * getTableCellEditorComponent must have run first, because it is null until then.
	 */
	private String startString;

	public AbstractTableNumberBasedEditor() {
		textField = new JTextField();
		textField.setHorizontalAlignment(JTextField.RIGHT);
		textField.addFocusListener(new FocusListener() {
			
			@Override
			public void focusLost(FocusEvent e) {
				// Losing focus commits the edit, so clicking elsewhere keeps the typed text
				// instead of leaving the editor open.
				stopCellEditing();
			}
			
			@Override
			public void focusGained(FocusEvent e) {
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		String sValue = "";
		
		if (value!=null) {
			// The cast is unchecked, so a cell value of another type fails only when
			// getRenderString uses it as T.
			sValue=getRenderString((T) value);
		}
		startString=sValue;
		textField.setText(String.valueOf(sValue));
		// Selecting all lets the first keystroke replace the old value.
		textField.selectAll();
		return textField;
	}

	protected abstract String getRenderString(T value);
	
	@Override
	public void addCellEditorListener(CellEditorListener l) {
		listeners.add(l);
	}

	@Override
	public void removeCellEditorListener(CellEditorListener l) {
		listeners.remove(l);
	}

	@Override
	public Object getCellEditorValue() {
		String text = textField.getText();
		
		T value;
		
		try {
			value = parseValue(text);
		}
		catch (Exception ex) {
			// Unparseable text falls back to the starting text, or to null when editing began on an
			// empty cell; if parsing the starting text also throws, the exception reaches the caller.
			value = startString.isEmpty() ? null : parseValue(startString);
		}
		
		return value;
	}

	protected abstract T parseValue(String text);
	
	@Override
	public boolean isCellEditable(EventObject anEvent) {
		// Every event starts editing, so no click-count check applies.
		return true;
	}

	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}

	@Override
	public void cancelCellEditing() {
		ChangeEvent event = new ChangeEvent(this);
		
		// Listeners are notified from a copy, so a listener that removes itself during the
		// callback cannot disturb the iteration.
		List<CellEditorListener> copy = new ArrayList<CellEditorListener>(listeners);
		
		for (CellEditorListener listener : copy) {
			listener.editingCanceled(event);
		}
	}

	@Override
	public boolean stopCellEditing() {
		ChangeEvent event = new ChangeEvent(this);
		
		List<CellEditorListener> copy = new ArrayList<CellEditorListener>(listeners);
		
		for (CellEditorListener listener : copy) {
			listener.editingStopped(event);
		}
		// This always reports success; bad text is handled only later by the fallback in
		// getCellEditorValue.
		return true;
	}
	
	
}
