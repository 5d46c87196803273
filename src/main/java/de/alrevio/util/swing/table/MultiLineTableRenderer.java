/*
 * A single JTextArea is reused for every cell. Each call restyles it from the table's colours and
 * font, sets the text, then measures the wrapped height at the column's width. Row heights are
 * only ever raised, never lowered, so a row keeps its height after its text gets shorter.
 */
package de.alrevio.util.swing.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.JTextArea;

/**
 * Renders a cell value as wrapped text over several lines; the row grows to the highest cell. A
 * null value renders empty.
 */
public class MultiLineTableRenderer extends JTextArea implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	public MultiLineTableRenderer() {
		setLineWrap(true);
		setWrapStyleWord(true);
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setFont(table.getFont());
		// Only the focused cell gets the look and feel's focus border; the others have none.
		setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null);
		setText(value == null ? "" : value.toString());

		// Giving the area the column's width and a large height makes getPreferredSize report the
		// height the text needs when wrapped at that width.
		setSize(table.getColumnModel().getColumn(column).getWidth(), Short.MAX_VALUE);
		int height = getPreferredSize().height;
		if (table.getRowHeight(row) < height) {
			table.setRowHeight(row, height);
		}
		return this;
	}
}
