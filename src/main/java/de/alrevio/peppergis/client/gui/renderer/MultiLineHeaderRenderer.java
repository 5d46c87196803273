/*
 * Renders table header cells as a JList built from the cell value, centred, using the
 * look-and-feel header colours and cell border. An optional function can derive the header font
 * from the table font.
 */
package de.alrevio.peppergis.client.gui.renderer;

import java.awt.Component;
import java.awt.Font;
import java.util.function.Function;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class MultiLineHeaderRenderer extends DefaultTableRenderer {

	private Function<Font, Font> fontModifier;

	public MultiLineHeaderRenderer() {
		this(null);
	}

	public MultiLineHeaderRenderer(Function<Font, Font> fontModifier) {
		this.fontModifier = fontModifier;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		Font font = table.getFont();
		// Without a modifier, the table's own font is used unchanged.
		if (fontModifier != null) {
			font = fontModifier.apply(font);
		}
		JList list = createJList(value, SwingConstants.CENTER, font);
		list.setForeground(UIManager.getColor("TableHeader.foreground"));
		list.setBackground(UIManager.getColor("TableHeader.background"));
		list.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		list.setFont(font);
		return list;
	}
}
