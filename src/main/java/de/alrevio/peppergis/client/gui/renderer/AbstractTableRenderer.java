/*
 * Renders a table cell as a JList with one entry per element when the value is a List, otherwise
 * one entry per line of its string form. Each entry is drawn by a fresh JLabel, and a RendererNode
 * entry supplies its own text, colour and icon. Subclasses can change the string conversion
 * through getString, the entry height through getCellHeight, or add a first-entry icon through the
 * four-argument createJList.
 */
package de.alrevio.peppergis.client.gui.renderer;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.map.RendererNode;

import java.awt.Component;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public abstract class AbstractTableRenderer implements TableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        JList list = createJList(value, SwingConstants.CENTER, table.getFont());

        // Only selection changes the background; focus is ignored, and unselected cells keep the
        // list's default background.
        if (isSelected) {
            list.setBackground(PeppergisConstants.SELECTION_COLOR);
        }

        return list;
    }

    protected JList createJList(Object value, int alignment, Font font) {
        return createJList(value, alignment, font, null);
    }

    protected JList createJList(Object value, final int alignment, final Font font, final Icon icon) {
        JList list = new JList();
        // Each entry is exactly getCellHeight pixels high, so three lines need 60 pixels of row
        // height to be fully visible.
        list.setFixedCellHeight(getCellHeight());
        list.setOpaque(true);
        list.setCellRenderer(new ListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
                JLabel label = new JLabel();
                label.setVerticalAlignment(SwingConstants.CENTER);
                label.setHorizontalAlignment(alignment);
                label.setFont(font);
                // The icon goes on the first entry only, but a RendererNode in that position
                // replaces it with its own icon, even a null one.
                if (icon != null && index == 0) {
                    label.setIcon(icon);
                }
                if (value instanceof RendererNode) {
                    RendererNode node = (RendererNode) value;
                    label.setText(node.getText());
                    label.setForeground(node.getFontground());
                    label.setIcon(node.getIcon());
                } else {
                    // Any entry that is not a RendererNode is cast to String. Lines read from text
                    // always are strings, but a List holding other types throws ClassCastException
                    // here.
                    label.setText((String) value);
                }
                return label;
            }

        });
        Vector<Object> vector = new Vector<Object>();

        if (value instanceof List) {
            @SuppressWarnings("rawtypes")
            List<?> list2 = (List) value;
            for (Object o : list2) {
                vector.addElement(o);
            }
        } else {
            // The text "A\nB" becomes two entries, "A" and "B", while null becomes "" and yields
            // no entries at all.
            String str = getString(value);
            BufferedReader bufferedReader = new BufferedReader(new StringReader(str));
            String line;
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    vector.addElement(line);
                }
            } catch (IOException ex) {
                // The catch is required by readLine's signature; reading from an in-memory
                // StringReader does not raise it here.
                ex.printStackTrace();
            }
        }
        list.setListData(vector);

        return list;
    }

    /**
     * Maps null to an empty string so that the line splitting in createJList never receives null.
     */
    protected String getString(Object value) {
        if (value == null) {
            return "";
        } else {
            return value.toString();
        }
    }

    /**
     * Default entry height in pixels; subclasses override it to make entries taller or shorter.
     */
    protected int getCellHeight() {
        return 20;
    }
}
