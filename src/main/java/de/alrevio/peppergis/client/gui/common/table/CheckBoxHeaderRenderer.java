/*
 * Draws a check box as a column header and turns header clicks into clicks on that box. Each
 * toggle writes TRUE or FALSE into every row of the column rendered last. The box and the header
 * mouse listener are created once, on the first render, and later renders only update the
 * remembered column.
 */
package de.alrevio.peppergis.client.gui.common.table;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * A class implementing a TableCellRenderer displaying a JCheckBox in the header
 * of a specific column
 */
public class CheckBoxHeaderRenderer extends MouseAdapter implements
		TableCellRenderer {
	private JCheckBox checkbox;
	private String label;
	/**
	 * View column index from the most recent render; both the click test and the row updates use
	 * it.
	 */
	private int column;
	/**
	 * Set by a press and cleared by the next click, so only a click that follows a press on the
	 * header is handled.
	 */
	private boolean mousePressed = false;

	/**
	 * @param label
	 *            the text of the checkbox drawn in the header of the column
	 */
	public CheckBoxHeaderRenderer(String label) {
		this.label = label;
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		final JTableHeader header = table.getTableHeader();
		// The item listener keeps the table from the first render, so one instance serves one
		// table.
		if (checkbox == null) {
			checkbox = new JCheckBox(label);
			checkbox.addItemListener(new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					Object source = e.getSource();
					if (source instanceof JCheckBox) {
						boolean checked = e.getStateChange() == ItemEvent.SELECTED;
						// The row count is read at toggle time, and the table's model decides what
						// each Boolean write does.
						int y = table.getRowCount();
						for (int x = 0; x < y; x++) {
							table.setValueAt(new Boolean(checked), x, CheckBoxHeaderRenderer.this.column);
						}
					}
					table.repaint(10);
				}
			});
			checkbox.setForeground(header.getForeground());
			checkbox.setBackground(header.getBackground());
			checkbox.setFont(header.getFont());
			checkbox.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			checkbox.setBorderPainted(true);
			checkbox.setHorizontalAlignment(SwingConstants.CENTER);
			// Registered only here, so the header gets this listener once.
			header.addMouseListener(this);
		}
		this.column = column;
		return checkbox;
	}

	public void mouseClicked(MouseEvent e) {
		if (mousePressed) {
			mousePressed = false;
			JTableHeader header = (JTableHeader) (e.getSource());
			TableColumnModel cm = header.getTable().getColumnModel();
			// Double clicks and clicks over other columns only trigger the repaint.
			if (cm.getColumnIndexAtX(e.getX()) == column && e.getClickCount() == 1)
				checkbox.doClick();
			header.repaint();
		}
	}

	public void mousePressed(MouseEvent e) {
		mousePressed = true;
	}
}
