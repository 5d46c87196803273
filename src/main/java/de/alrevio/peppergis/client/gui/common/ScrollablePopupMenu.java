package de.alrevio.peppergis.client.gui.common;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * Popup menu whose entries scroll inside a pane of the given size, so long lists of choices fit.
 * Choosing a button entry closes the menu.
 */
public class ScrollablePopupMenu extends JPopupMenu {

	private static final long serialVersionUID = -6051470315236934461L;

	private final JPanel entries = new JPanel(new GridLayout(0, 1));

	public ScrollablePopupMenu(Dimension size) {
		JScrollPane scrollPane = new JScrollPane(entries);
		scrollPane.setPreferredSize(size);
		scrollPane.getVerticalScrollBar().setUnitIncrement(16);
		super.add(scrollPane);
	}

	@Override
	public Component add(Component entry) {
		if (entry instanceof AbstractButton) {
			((AbstractButton) entry).addActionListener(e -> hidemenu());
		}
		return entries.add(entry);
	}

	@Override
	public void removeAll() {
		entries.removeAll();
	}

	public void show(Component invoker, Point location) {
		entries.revalidate();
		show(invoker, location.x, location.y);
	}

	public void hidemenu() {
		setVisible(false);
	}
}
