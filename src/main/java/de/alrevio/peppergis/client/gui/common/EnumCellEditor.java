/*
 * Edits enum-valued table and tree cells with an EnumComboBox. Incoming constants are wrapped in
 * EnumItem so the box can match them, and the chosen entry is unwrapped back to its constant.
 */
package de.alrevio.peppergis.client.gui.common;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;

public class EnumCellEditor<T extends Enum<T>> extends DefaultCellEditor {
	private static final long serialVersionUID = 1994198872251583879L;

	public EnumCellEditor(Class<T> clazz, boolean withEmpty) {
		super(new EnumComboBox<T>(clazz, withEmpty));
	}

	public Object getCellEditorValue() {
		Object value = super.getCellEditorValue();
		// Callers therefore receive null, never the label text of the empty entry.
		if (!(value instanceof EnumItem)) {
			// the empty entry is a plain string
			return null;
		}
		EnumItem<T> enumItem = (EnumItem<T>) value;
		return enumItem.getT();
	}

	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
			boolean leaf, int row) {
		T t = (T) value;
		EnumItem<T> enumItem = new EnumItem<>(t);
		return super.getTreeCellEditorComponent(tree, enumItem, isSelected, expanded, leaf, row);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// EnumItem equality compares only the constant, so a freshly built wrapper selects the
		// matching entry in the box.
		T t = (T) value;
		EnumItem<T> enumItem = new EnumItem<>(t);
		return super.getTableCellEditorComponent(table, enumItem, isSelected, row, column);
	}

}
