/*
 * Adds two arrow buttons to the axis labels that shift the start time by one increment per click.
 * drawLabels repaints the arrows and keeps their polygons as hit areas. handleClick tests clicks
 * against those polygons, so at least one paint must come first. A shift is refused when it would
 * move the first block (for backward steps) or the last block (for forward steps) onto another
 * day.
 */
package de.alrevio.peppergis.client.gui.timeline;

import de.alrevio.util.time.TimeUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.Calendar;
import java.util.Date;

public abstract class FixSizeTimeAxis extends AbstractTimeAxis {

	private Polygon toPred;
	private Polygon toNext;

	public FixSizeTimeAxis(Date startTime, int increment, int blockAmount, int subBlock) {
		super(startTime, increment, blockAmount, subBlock);
	}

	@Override
	public void handleClick(int x, int y) {

		Date newStartTime = null;

		// move by one increment, staying within the same day
		if (this.toPred.contains(x,y)){
			// Example: a start of 00:00 with increment 3600 would move to 23:00 of the previous
			// day, so the click is ignored.
			newStartTime = TimeUtil.add(startTime, Calendar.SECOND, -increment);
			
			if (!TimeUtil.isSamedDay(startTime, newStartTime)) {
				newStartTime = null;
			}
			
		} else if (this.toNext.contains(x, y)){
			newStartTime = TimeUtil.add(startTime, Calendar.SECOND, increment);
			/// check enddates
			int duration = increment * (blockAmount - 1); // start of the last block
			Date endTime = TimeUtil.add(startTime, Calendar.SECOND, duration);
			Date newEndTime = TimeUtil.add(newStartTime, Calendar.SECOND, duration);
			
			if (!TimeUtil.isSamedDay(endTime, newEndTime)) {
				newStartTime = null;
			}
		}

		if (newStartTime != null) {
			// setStartTime clears minutes and seconds again, so a 900 s step back from 10:00 lands
			// on 09:00.
			this.setStartTime(newStartTime);
			this.getParent().repaint(10L);
		}
	}

	@Override
	protected void drawLabels(Graphics2D g2d) {
		super.drawLabels(g2d);

		// time switch
		g2d.setColor(new Color(89, 189, 197));
		int x1 = 5;
		int x2 = 20;

		// draw left arrow
		int[] xs = new int[] { x1, x2, x2, x1 };
		final int offset = 25;
		final FontMetrics fm = this.getParent().getFontMetrics(this.getParent().getFont());
		// Both arrows share these y values; their tips sit at y 25, 5 px in from either edge.
		int[] ys = new int[] { offset, offset - fm.getHeight() / 2, offset + fm.getHeight() / 2, offset };
		this.toPred = new Polygon(xs, ys, 4);
		g2d.fill(toPred);

		// draw right arrow
		int paneWidth = getGraphicWidth();
		xs = new int[] { paneWidth - x1, paneWidth - x2, paneWidth - x2, paneWidth - x1 };
		this.toNext = new Polygon(xs, ys, 4);
		g2d.fill(toNext);
	}
}
