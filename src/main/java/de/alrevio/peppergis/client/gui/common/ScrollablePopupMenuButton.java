package de.alrevio.peppergis.client.gui.common;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * Entry of a ScrollablePopupMenu, drawn flat and left aligned like a menu item.
 */
public class ScrollablePopupMenuButton extends JButton {

	private static final long serialVersionUID = 8224716573212542386L;

	public ScrollablePopupMenuButton() {
		setHorizontalAlignment(SwingConstants.LEFT);
		setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		setContentAreaFilled(false);
		setFocusable(false);
	}
}
