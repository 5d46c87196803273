/*
 * Lays out keyed tiles in rows, left to right, inside a panel that scrolls only vertically.
 * addTile, removeTile and clear change the shared tile list while holding the pane's monitor, then
 * schedule a repaint. The inner panel rebuilds the grid inside its own paint while holding the
 * same monitor, so edits and layout do not interleave. The column count comes from the pane's
 * current width, and the preferred size tracks the space the grid needs so the scroll pane can
 * size its bar.
 */
package org.ralsarix.swing.desktop;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

public class DesktopBackgroundPane
	extends JPanel {

	private static final long serialVersionUID = 6238207599763830836L;

	private List<DesktopBackgroundTile<?>> tiles = new LinkedList<>();

	private JScrollPane scroll;

	public DesktopBackgroundPane() {
		super(new BorderLayout());

		this.scroll = new JScrollPane(new InnerPanel());
		// With no horizontal scrolling, a narrow pane gives fewer columns and more rows instead of
		// a wider grid.
		this.scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.add(this.scroll, BorderLayout.CENTER);

	}

	public synchronized void addTile(DesktopBackgroundTile<?> desktopBackgroundTile) {
		// EqualsBuilder compares keys null-safely and compares arrays element by element; a tile
		// whose key is already present is ignored and nothing is repainted.
		Optional<DesktopBackgroundTile<?>> found = tiles.stream().filter(t -> new EqualsBuilder().append(t.getKey(), desktopBackgroundTile.getKey()).isEquals()).findAny();
		if(!found.isPresent()) {
			tiles.add(desktopBackgroundTile);
	    	recalibrate();
		}
	}

	private void recalibrate() {

		// Only schedules a repaint within 1 ms; the tile components are placed in
		// InnerPanel.paint.
		this.repaint(1L);

	}

	public synchronized void removeTile(Object key) {

		// Indexes are collected first so the list is not changed while the for-each loop walks it;
		// every tile with the key is removed, not just the first.
		List<Integer> toRemove = new LinkedList<>();

		int i = 0;
		for(DesktopBackgroundTile<?> tile : this.tiles) {
			if(new EqualsBuilder().append(tile.getKey(), key).isEquals()) {
				toRemove.add(i);
			}
			i++;
		}

		if(!toRemove.isEmpty()) {
			// remove from the highest index down so the remaining indexes stay valid
			Collections.reverse(toRemove);
			for(Integer index : toRemove) {
				this.tiles.remove(index.intValue());
			}
			this.recalibrate();
		}

	}

	public DesktopBackgroundTile<?> getTile(Object key) {
		return this.tiles.stream().filter(t -> new EqualsBuilder().append(t.getKey(), key).isEquals()).findAny().orElse(null);
	}

	public synchronized void clear() {

		if(!this.tiles.isEmpty()) {

			// The copy lets the list be emptied before any tile's close runs; null entries are
			// skipped.
			Collection<DesktopBackgroundTile<?>> tiles = new ArrayList<>(this.tiles);

			this.tiles.clear();
			tiles.forEach(t -> {
				if(t != null) {
					t.close();
				}
			});

			this.recalibrate();

		}

	}

	private class InnerPanel extends JPanel {

		private static final long serialVersionUID = 7499965774831064300L;

		/**
		 * painting marks a paint in progress; needsFinalPaint records that another paint call
		 * arrived during it.
		 */
		private AtomicBoolean painting = new AtomicBoolean(false);

		private AtomicBoolean needsFinalPaint = new AtomicBoolean(false);

		public InnerPanel() {
			super();

			// At construction the outer pane has no size yet, so getColCount gives -1 and the
			// initial preferred size is 0 x 0.
			Dimension dim = this.calcPreferredSize();
	    	this.setPreferredSize(dim);

		}

		@Override
		public void paint(Graphics g) {

			if(this.painting.get()) {

				this.needsFinalPaint.set(true);

			} else {
				this.painting.set(true);

				synchronized(DesktopBackgroundPane.this) {

					// Each paint removes all children and re-adds every tile's component at its
					// grid position, so additions, removals and width changes appear on the next
					// paint.
					this.removeAll();

					Dimension newDim = this.iterateTiles((t, tu) -> {

		    			Component comp = t.getComponent();
						this.add(comp);
		    			comp.setLocation(tu.getElement1(), tu.getElement2());
		    			comp.setSize(DesktopBackgroundTile.WIDTH, DesktopBackgroundTile.HEIGHT);

		    			int innerWidth = DesktopBackgroundTile.WIDTH + 2;
		    			int innerHeight = DesktopBackgroundTile.HEIGHT + 2;

		    			t.setInnerSizes(innerWidth, innerHeight);

					});

					Dimension currentPreferredSize = this.getPreferredSize();

					// The scroll pane is revalidated only when the needed size changes, not on
					// every paint.
					if(currentPreferredSize == null || currentPreferredSize.width != newDim.width || currentPreferredSize.height != newDim.height) {
						this.setPreferredSize(newDim);
						DesktopBackgroundPane.this.scroll.revalidate();
					}

					super.paint(g);

					this.painting.set(false);

					// A paint that arrived while this one ran is replayed once with the same
					// Graphics.
					if(this.needsFinalPaint.getAndSet(false)) {
						this.paint(g);
					}

				}

			}

		}

		private Dimension calcPreferredSize() {
			return this.iterateTiles((t, tu) -> { });
		}

		/**
		 * Tiles start at (20, 20) and step 247 px (225 + 22) both across and down. With 3 columns
		 * and 4 tiles the positions are (20,20), (267,20), (514,20) and (20,267), and the method
		 * returns the next cursor position with y moved below a partial last row, (267, 514). A
		 * column count of 0 or less gives 0 x 0.
		 */
		private Dimension iterateTiles(BiConsumer<DesktopBackgroundTile<?>, Tupel<Integer, Integer>> r) {

			int cols = this.getColCount();
			if(cols > 0) {

				int x = 20;
				int y = 20;
				int ci = 0;
				for(DesktopBackgroundTile<?> tile : DesktopBackgroundPane.this.tiles) {

					r.accept(tile, new Tupel<Integer, Integer>(x, y));

					if(++ci >= cols) {
						ci = 0;
						x = 20;
						y += DesktopBackgroundTile.HEIGHT + (DesktopBackgroundTile.WIDTH / 10);
					} else {
						x += DesktopBackgroundTile.WIDTH + (DesktopBackgroundTile.WIDTH / 10);
					}
				}

				if(ci > 0) {
					y += DesktopBackgroundTile.HEIGHT + (DesktopBackgroundTile.WIDTH / 10);
				}

				return new Dimension(x, y);

			} else {
				return new Dimension(0, 0);
			}

		}

		/**
		 * Example: a 1000 px wide pane fits floor(1000 / 247) = 4 blocks and leaves 12 px; after
		 * the 20 px margin the gap is -8, so 3 columns are used. A width of 0 yields -1.
		 */
		private int getColCount() {

			Dimension dim = DesktopBackgroundPane.this.getSize();
			int totalWidth = dim.width;

			int blockWidth = DesktopBackgroundTile.WIDTH + (DesktopBackgroundTile.WIDTH / 10);
			int cols = (int)Math.floor((float)totalWidth / blockWidth);
			int gap = totalWidth - (cols * blockWidth);
			// leave room for the left margin
			gap -= 20;
			if(gap < 0) {
				cols--;
			}

			return cols;
		}

	}

}
