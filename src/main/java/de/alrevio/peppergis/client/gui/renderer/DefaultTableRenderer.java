/*
 * Renders a table cell as a JList with one row per item, so one cell can hold several lines or
 * composite entries. The value decides the rows: a List gives one row per element, a RendererNode
 * gives a single row, and anything else is turned into text and split at line breaks. A label
 * built on each call draws each row, showing either plain text or the node's text together with
 * extra components. Subclasses can change the text through getString and the row height through
 * getCellHeight.
 */
package de.alrevio.peppergis.client.gui.renderer;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.map.RendererNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class DefaultTableRenderer implements TableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		final JList list = createJList(value, SwingConstants.CENTER,
				table.getFont());
		// Only selected cells get a colour; other cells keep the list's default background.
		if (isSelected) {
			list.setBackground(PeppergisConstants.SELECTION_COLOR);
		}
		return list;

	}

	protected JList createJList(Object value, final int alignment, Font font) {
		return createJList(value, alignment, font, null);
	}

	protected JList createJList(Object value, final int alignment, Font font,
			final Icon icon) {
		JList list = new JList();
		list.setFixedCellHeight(getCellHeight());
		list.setOpaque(true);
		list.setCellRenderer(new ListCellRenderer() {

			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				JLabel label = new JLabel();
				label.setVerticalAlignment(SwingConstants.CENTER);
				label.setHorizontalAlignment(alignment);
				label.setFont(font);
				// The icon appears on the first row only.
				if (icon != null && index == 0) {
					label.setIcon(icon);
				}
				if (value instanceof RendererNode) {
					RendererNode node = (RendererNode) value;
					label.setLayout(new BorderLayout());
					Color background = node.getBackground();
					JLabel main = new JLabel(node.getText());
					main.setForeground(node.getForeground());
					main.setIcon(node.getIcon());
					main.setOpaque(true);
					main.setBackground(background);
					label.add(main,BorderLayout.CENTER);
					label.setBackground(background);
					label.setOpaque(true);
					Integer mainAlignment = node.getAlignment();
					if (mainAlignment != null) {
						main.setHorizontalAlignment(mainAlignment);
					}
					
					// Each key serves as a BorderLayout constraint on the label. A single
					// component is added as it is, or skipped if it is null. Several components
					// are wrapped in a panel with the node's background, leaving out nulls.
					node.getCompMap().forEach((key,components) -> {
						Component comp = null;
						if (components.size() == 1) {
							comp = components.get(0);
						} else {
							JPanel panel = new JPanel();
							panel.setBackground(background);
							components.forEach(component -> {
								if (component != null)
								panel.add(component );		
								});
							comp = panel;
						}
						if (comp != null) {
							label.add(comp,key);
						}

					});
				} else {
					label.setText(value.toString());
				}

				return label;
			}
		});
		Vector listData = new Vector();
		if (value instanceof List) {
			List list2 = (List) value;
			for (Object object : list2) {
				listData.addElement(object);
			}
		} else if (value instanceof RendererNode) {
			listData.addElement(value);
		} else {
			// A null value becomes an empty string, which gives no rows; "a\nb" gives two rows.
			String str = getString(value);
			try {
				BufferedReader bufferedReader = new BufferedReader(
						new StringReader(str));
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					listData.addElement(line);
				}
			} catch (Exception e) {
				// empty
			}
		}
		list.setListData(listData);
		return list;
	}

	/**
	 * Gibt den darzustellenden Text fuer das gegebene Objekt zurueck.
	 * 
	 * @param value
	 *            das gegebene Objekt
	 * @return darzustellender Text
	 */
	
	protected String getString(Object value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * Gibt die Hoehe der Zellen zurueck.
	 * 
	 * @return Hoehe der Zellen
	 */
	protected int getCellHeight() {
		// Applied as the fixed height of every list row, so a cell with n rows needs n times this
		// height in the table to show them all.
		return 20;
	}
}
