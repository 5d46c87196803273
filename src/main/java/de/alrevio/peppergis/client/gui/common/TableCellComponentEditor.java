package de.alrevio.peppergis.client.gui.common;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor that hands every call to a per-row editor. selectEditor picks it from the row
 * under the mouse, or from the selection anchor.
 */
public class TableCellComponentEditor<C extends JComponent> implements TableCellEditor {

	/**
	 * The JTable instance that is assigned to this
	 * editor instance.
	 */
	private JTable table;

	/**
	 * A Hashtable which contains the individual
	 * cell editors assigned to each table row.
	 */
	private Hashtable<Integer, TableCellEditor> editors;

	/**
	 * The editor currently being used to edit
	 * the cell content.
	 */
	protected TableCellEditor comboBoxEditor;

	/**
	 * Shared text-field editor returned by createEditor for rows that have no editor of their own.
	 */
	private TableCellEditor defaultEditor;

	/**
	 * The constructor for the class.
	 */
	public TableCellComponentEditor(JTable table) {
		this.table = table;
		editors = new Hashtable<Integer, TableCellEditor>();
		defaultEditor = new DefaultCellEditor(new JTextField());
	}

	/**
	 * Assigns an editor built around the given component
	 * to the given row. Components other than check boxes,
	 * combo boxes and text fields clear the row's editor.
	 *
	 * @param row the row number to set the editor for.
	 * @param c the editing component.
	 */
	public void setEditorAt(int row, C c) {
		if (c instanceof JCheckBox) {
			editors.put(row, new DefaultCellEditor((JCheckBox)c));
		} else if (c instanceof JComboBox<?>) {
			editors.put(row, new DefaultCellEditor((JComboBox<?>)c));
		} else if (c instanceof JTextField) {
			editors.put(row, new DefaultCellEditor((JTextField)c));
		} else {
			editors.remove(row);
		}
	}

	@SuppressWarnings("unchecked")
	public C getEditorAt(int row) {
		// Works only for rows that already have an editor from setEditorAt or selectEditor. The
		// cast assumes that editor is a DefaultCellEditor.
		return (C) ((DefaultCellEditor)editors.get(row)).getComponent();
	}

	/**
	 * Hook for subclasses to supply the editor for a row first met in selectEditor. The result is
	 * cached for that row.
	 */
	protected TableCellEditor createEditor(int row) {
		return defaultEditor;
	}

	/**
	 * The delegating methods assume selectEditor has already run through isCellEditable or
	 * shouldSelectCell. Until then comboBoxEditor is null.
	 */
	@Override
	public Object getCellEditorValue() {
		return comboBoxEditor.getCellEditorValue();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// The edited row's editor is used, since selectEditor may have picked another row. An
		// editor that a subclass's selectEditor built outside the row table stays.
		TableCellEditor rowEditor = editors.get(row);
		if (rowEditor == null && editors.containsValue(comboBoxEditor)) {
			editors.put(row, rowEditor = createEditor(row));
		}
		if (rowEditor != null) comboBoxEditor = rowEditor;
		return comboBoxEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	@Override
	public boolean stopCellEditing() {
		return comboBoxEditor.stopCellEditing();
	}

	@Override
	public void cancelCellEditing() {
		comboBoxEditor.cancelCellEditing();
	}

	@Override
	public boolean isCellEditable(EventObject anEvent) {
		// The editor is picked again on every query so that the current row's own editor answers.
		selectEditor(anEvent instanceof MouseEvent ? (MouseEvent) anEvent : null);

		return comboBoxEditor.isCellEditable(anEvent);
	}

	@Override
	public void addCellEditorListener(CellEditorListener l) {
		comboBoxEditor.addCellEditorListener(l);
	}

	@Override
	public void removeCellEditorListener(CellEditorListener l) {
		comboBoxEditor.removeCellEditorListener(l);
	}

	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		selectEditor(anEvent instanceof MouseEvent ? (MouseEvent) anEvent : null);
		return comboBoxEditor.shouldSelectCell(anEvent);
	}

	public void selectEditor(MouseEvent e) {
		int row;

		if (e == null) {
			// Keyboard and other non-mouse events take the anchor row of the selection;
			// getTableCellEditorComponent then switches to the edited row.
			row = table.getSelectionModel().getAnchorSelectionIndex();
		} else {
			row = table.rowAtPoint(e.getPoint());
		}

		// Check whether there already is an editor for this row.
		comboBoxEditor = editors.get(new Integer(row));

		// If above is not true, then a new editor must be registered
		// first.
		if (comboBoxEditor == null) {
			editors.put(new Integer(row), comboBoxEditor = createEditor(row));
		}

		if (comboBoxEditor == null) comboBoxEditor = defaultEditor;

	}
}
