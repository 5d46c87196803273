/*
 * Adds four tiles, each one row by one column, to a 1000 by 600 DesktopBackgroundPane and paints
 * its scrolled inner view off screen. It then checks that the preferred height reaches the bottom
 * of the partial second row.
 */
package org.ralsarix.swing.desktop;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.junit.Test;

public class DesktopBackgroundPaneTest {

	@Test
	public void partialLastRowFitsInThePreferredHeight() {
		DesktopBackgroundPane pane = new DesktopBackgroundPane();
		pane.setSize(1000, 600);
		for (int i = 0; i < 4; i++) {
			pane.addTile(new Tile(i));
		}
		// The pane's first child is a scroll pane, and its viewport view holds the tiles.
		JComponent inner = (JComponent) ((JScrollPane) pane.getComponent(0)).getViewport().getView();
		// Paints into an off-screen image, with no window, before the preferred height is read.
		inner.paint(new BufferedImage(1000, 600, BufferedImage.TYPE_INT_ARGB).getGraphics());
		// 3 columns, so the fourth tile starts the second row at y 267.
		assertTrue(inner.getPreferredSize().height >= 267 + DesktopBackgroundTile.HEIGHT);
	}

	/**
	 * A tile keyed by an Integer that is always allowed and does nothing on resize or close, so
	 * only the tile count and the one-by-one span matter.
	 */
	private static class Tile implements DesktopBackgroundTile<Integer> {
		private final Integer key;
		private final JPanel panel = new JPanel();

		Tile(Integer key) {
			this.key = key;
		}

		public Integer getKey() { return key; }
		public Component getComponent() { return panel; }
		public void setInnerSizes(int width, int height) { }
		public boolean isAllowed() { return true; }
		public boolean last() { return false; }
		public void close() { }
		public int getRows() { return 1; }
		public int getCols() { return 1; }
	}
}
