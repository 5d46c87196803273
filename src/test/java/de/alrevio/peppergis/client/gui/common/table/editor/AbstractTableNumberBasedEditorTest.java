/*
 * Checks that unparseable text typed into an empty cell leaves the editor value null.
 */
package de.alrevio.peppergis.client.gui.common.table.editor;

import static org.junit.Assert.assertNull;

import javax.swing.JTextField;

import org.junit.Test;

public class AbstractTableNumberBasedEditorTest {

	@Test
	public void unparseableTextInAnEmptyCellKeepsTheCellEmpty() {
		TableDoubleEditor editor = new TableDoubleEditor();
		// A null table and a null value stand for an empty cell outside any table.
		JTextField field = (JTextField) editor.getTableCellEditorComponent(null, null, false, 0, 0);
		field.setText("abc");
		assertNull(editor.getCellEditorValue());
	}
}
