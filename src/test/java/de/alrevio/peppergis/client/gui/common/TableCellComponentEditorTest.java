/*
 * Checks that the editor hands out the component registered for the row being edited, and that
 * registering a JLabel replaces that row's earlier editor instead of keeping it.
 */
package de.alrevio.peppergis.client.gui.common;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Test;

public class TableCellComponentEditorTest {

	@Test
	public void editsACellWithTheEditorOfItsOwnRow() {
		JTable table = new JTable(3, 1);
		TableCellComponentEditor<JComponent> editor = new TableCellComponentEditor<JComponent>(table);
		JComboBox<String> first = new JComboBox<String>();
		JComboBox<String> third = new JComboBox<String>();
		editor.setEditorAt(0, first);
		editor.setEditorAt(2, third);
		table.getColumnModel().getColumn(0).setCellEditor(editor);
		// Row 0, which has its own editor, is selected, so editing row 2 shows that the edited row
		// decides, not the selection.
		table.setRowSelectionInterval(0, 0);

		assertTrue(table.editCellAt(2, 0));
		assertSame(third, table.getEditorComponent());
		// Ends the current edit before the row's editor is replaced.
		table.getCellEditor().cancelCellEditing();

		// A component without its own editor type clears the row's editor.
		editor.setEditorAt(2, new JLabel());
		assertTrue(table.editCellAt(2, 0));
		assertNotSame(third, table.getEditorComponent());
	}
}
