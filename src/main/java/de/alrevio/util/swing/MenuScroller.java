/*
 * Makes a popup menu scroll by swapping its entries for a window onto them while it is open.
 * Opening the popup takes a snapshot of its components into items, starts the window right after
 * the fixed top entries and rebuilds the popup. Closing or cancelling stops the timer and puts the
 * snapshot back, so entries added while the menu is closed are included the next time it opens.
 * The arrow listeners start and stop one shared Swing timer, and each tick moves the window by the
 * stored direction.
 */
package de.alrevio.util.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Lets a long menu scroll: while it is open it shows the first topFixedCount and the last
 * bottomFixedCount entries always, and of the entries between them only scrollCount at a time,
 * between an up and a down arrow entry. Resting the mouse on an arrow scrolls by one entry every
 * interval milliseconds.
 */
public class MenuScroller {

	private final JPopupMenu popup;
	private final int scrollCount;
	private final int topFixedCount;
	private final int bottomFixedCount;
	private final JMenuItem upItem = new JMenuItem("\u25b2");
	private final JMenuItem downItem = new JMenuItem("\u25bc");
	private final Timer timer;
	/**
	 * The snapshot is null while the popup is closed.
	 */
	private List<Component> items;
	/**
	 * The index in items of the first scrolling entry, kept between topFixedCount and the scroll
	 * end minus scrollCount.
	 */
	private int firstIndex;
	/**
	 * Holds -1 for up or 1 for down, and is set by whichever arrow was armed last.
	 */
	private int direction;

	public static MenuScroller setScrollerFor(JMenu menu, int scrollCount, int interval, int topFixedCount,
			int bottomFixedCount) {
		return new MenuScroller(menu.getPopupMenu(), scrollCount, interval, topFixedCount, bottomFixedCount);
	}

	private MenuScroller(JPopupMenu popup, int scrollCount, int interval, int topFixedCount, int bottomFixedCount) {
		this.popup = popup;
		this.scrollCount = scrollCount;
		this.topFixedCount = topFixedCount;
		this.bottomFixedCount = bottomFixedCount;
		// The timer reads direction on each tick, so one timer serves both arrows.
		this.timer = new Timer(interval, (ActionEvent e) -> scroll(direction));
		upItem.addChangeListener(new ArrowListener(upItem, -1));
		downItem.addChangeListener(new ArrowListener(downItem, 1));
		popup.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				// getComponents returns an array copy, so the removeAll calls in refresh leave the
				// snapshot intact.
				items = Arrays.asList(popup.getComponents());
				firstIndex = topFixedCount;
				refresh();
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				restore();
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
				restore();
			}
		});
	}

	private int getScrollEnd() {
		return items.size() - bottomFixedCount;
	}

	private void scroll(int step) {
		// Clamps to the valid window: with 30 items, 2 fixed at the top, 1 at the bottom and a
		// scrollCount of 10, the scroll end is 29 and the largest firstIndex is 19; a step of +1
		// from 19 stays at 19, and no refresh follows.
		int newIndex = Math.max(topFixedCount, Math.min(firstIndex + step, getScrollEnd() - scrollCount));
		if (newIndex != firstIndex) {
			firstIndex = newIndex;
			refresh();
		}
	}

	private void refresh() {
		popup.removeAll();
		// When the middle entries fit, everything is shown without arrows: 12 items with 2 at the
		// top and 1 at the bottom leave 9 entries, which is not more than 10.
		if (getScrollEnd() - topFixedCount <= scrollCount) {
			items.forEach(popup::add);
		} else {
			for (int i = 0; i < topFixedCount; i++) {
				popup.add(items.get(i));
			}
			// Each arrow is disabled when the window already touches its end.
			upItem.setEnabled(firstIndex > topFixedCount);
			popup.add(upItem);
			for (int i = firstIndex; i < firstIndex + scrollCount; i++) {
				popup.add(items.get(i));
			}
			downItem.setEnabled(firstIndex + scrollCount < getScrollEnd());
			popup.add(downItem);
			for (int i = getScrollEnd(); i < items.size(); i++) {
				popup.add(items.get(i));
			}
		}
		// pack resizes the popup to the new set of entries.
		popup.pack();
		popup.revalidate();
		popup.repaint();
	}

	private void restore() {
		timer.stop();
		// The null check makes a second restore, for example after a cancel, do nothing but stop
		// the timer.
		if (items != null) {
			popup.removeAll();
			items.forEach(popup::add);
			items = null;
		}
	}

	/**
	 * Scrolls while its arrow entry is armed.
	 */
	private class ArrowListener implements ChangeListener {
		private final JMenuItem item;
		private final int step;

		ArrowListener(JMenuItem item, int step) {
			this.item = item;
			this.step = step;
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			// The timer is started only when not already running, and it is stopped only when this
			// arrow's direction is the current one, so disarming one arrow does not stop scrolling
			// started by the other.
			if (item.isArmed() && !timer.isRunning()) {
				direction = step;
				timer.start();
			} else if (!item.isArmed() && direction == step) {
				timer.stop();
			}
		}
	}
}
