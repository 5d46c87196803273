/*
 * Paints a horizontal time axis onto the parent component supplied by a subclass and turns pixel
 * positions back into dates. The axis spans blockAmount blocks of increment seconds from
 * startTime, stretched over getGraphicWidth pixels, and getTime and every drawing step derive
 * their scale from that ratio. drawAxis paints background, labels, bar, ticks and then the
 * current-time marker, so later layers cover earlier ones. Subclasses supply the parent and may
 * change labels, width and click handling.
 */
package de.alrevio.peppergis.client.gui.timeline;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.util.Calendar;
import java.util.Date;

import javax.swing.SwingConstants;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractTimeAxis implements TimeAxis {
	protected int increment;

	protected Date currentTime;
	protected Date startTime;
	protected int blockAmount;
	/**
	 * Sub-divisions per block; 4 selects tall full and dashed half ticks plus short quarter ticks.
	 */
	protected int subBlock;

	public AbstractTimeAxis(Date startTime, int increment, int blockAmount, int subBlock) {
		// Goes through setStartTime so minutes and seconds are cleared from the start.
		setStartTime(startTime);
		this.currentTime = new Date();
		this.increment = increment;
		this.blockAmount = blockAmount;
		this.subBlock = subBlock;
	}

	protected abstract Component getParent();

	@Override
	public void drawAxis(Graphics2D g2d) {
		int width = getGraphicWidth();
		int height = this.getParent().getHeight();
		
		// background
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, width, height);

		drawLabels(g2d);

		// time bar
		g2d.setColor(Color.BLACK);
		g2d.drawLine(0, TimeAxis.TOP_OFFSET + TimeAxis.TICK_OFFSET, width, TimeAxis.TOP_OFFSET + TimeAxis.TICK_OFFSET);

		// draw ticks
		if (subBlock == 4) {
			// full increment
			drawTick(increment, height - TimeAxis.TOP_OFFSET, false, g2d);
			// half increment, dashed
			drawTick(increment / 2, height - TimeAxis.TOP_OFFSET, true, g2d);
			// quarter increment
			drawTick(increment / 4, TimeAxis.TICK_OFFSET, false, g2d);
		} else {
			// sub blocks
			drawTick(increment / subBlock, TimeAxis.TICK_OFFSET / 2, false, g2d);
			// full increment
			drawTick(increment, TimeAxis.TICK_OFFSET, false, g2d);
		}

		// current time
		drawCurrentTime(g2d);
	}

	@Override
	public void handleClick(int x, int y) {
		// subclasses may react to clicks
	}

	@Override
	public Date getTime(Point location) {

		int width = getGraphicWidth();
		// Example: increment 3600, blockAmount 24 and width 864 give 100 s per pixel, so x 432
		// maps to startTime plus 12 hours.
		double durationInSecond = increment * blockAmount;

		// time offset in seconds
		double offsetInSecond = (durationInSecond / width * location.getX());
		return TimeUtil.add(startTime, Calendar.SECOND, (int) Math.round(offsetInSecond));
	}

	@Override
	public Date getStartTime() {
		return startTime;
	}

	@Override
	public void setStartTime(Date startTime) {

		// For example, 14:37:12 becomes 14:00:00.
		Calendar c = Calendar.getInstance();
		c.setTime(startTime);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);

		this.startTime = c.getTime();
	}

	@Override
	public Date getCurrentTime() {
		return currentTime;
	}

	@Override
	public void setCurrentTime(Date currentTime) {
		this.currentTime = currentTime;
	}

	@Override
	public int getIncrement() {
		return increment;
	}

	@Override
	public void setIncrement(int increment) {
		this.increment = increment;
	}

	@Override
	public int getBlockAmount() {
		return blockAmount;
	}

	@Override
	public void setBlockAmount(int blockAmount) {
		this.blockAmount = blockAmount;
	}

	@Override
	public int getGraphicWidth() {
		return this.getParent().getWidth();
	}

	private void drawCurrentTime(Graphics2D g2d) {
		double durationInSecond = increment * blockAmount;
		double inPixel = getGraphicWidth() / durationInSecond;
		// The long division truncates to whole seconds before scaling; times at or before
		// startTime give x <= 0 and draw nothing, while times past the end still give an x beyond
		// the width.
		int fromLeft = (int) ((currentTime.getTime() - startTime.getTime()) / 1000 * inPixel);

		if (fromLeft > 0) {
			g2d.setColor(PeppergisConstants.TRACKING_CURRENT_COLOR);
			int y1 = TOP_OFFSET + TICK_OFFSET;
			g2d.drawLine(fromLeft, y1, fromLeft, this.getParent().getHeight());

			// The triangle is r wide and r tall with its tip on the bar at y1; the circle of
			// radius r is centred at TOP_OFFSET.
			int r = 6;
			int y2 = y1 - r;
			int[] xs = new int[] { fromLeft, fromLeft - r / 2, fromLeft + r / 2, fromLeft };
			int[] ys = new int[] { y1, y2, y2, y1 };
			Polygon pinTriangle = new Polygon(xs, ys, 4);
			g2d.fill(pinTriangle);

			Ellipse2D.Double circle = new Ellipse2D.Double();
			circle.x = fromLeft - r;
			circle.y = TOP_OFFSET - r;
			circle.width = 2 * r;
			circle.height = 2 * r;

			g2d.fill(circle);
		}
	}

	private void drawTick(int increment, int tickHeight, boolean dashed, Graphics2D g2d) {
		// The parameter increment is the tick spacing; this.increment sets the total span.
		double durationInSecond = this.increment * blockAmount;
		double incrementInPixel = (double) increment * (getGraphicWidth() / durationInSecond);

		// Starting at 1 and stopping below span/spacing leaves out ticks at both edges; for
		// example, 4 blocks of 3600 s with spacing 900 draw ticks 1 to 15.
		for (int i = 1; i < durationInSecond / increment; i++) {
			int fromLeft = (int) (i * incrementInPixel);

			if (dashed) {
				float dash1[] = { 5, 5 };
				BasicStroke strokeDash = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash1, 0);
				g2d.setStroke(strokeDash);
			} else {
				Stroke stroke = new BasicStroke(1);
				g2d.setStroke(stroke);
			}

			int bottom = TimeAxis.TOP_OFFSET + TimeAxis.TICK_OFFSET;
			g2d.drawLine(fromLeft, bottom - tickHeight, fromLeft, bottom);
		}
	}

	/**
	 * Draw labels for blocks.
	 * 
	 * @param g2d
	 */
	protected void drawLabels(Graphics2D g2d) {
		double incrementInPixel = (double) getGraphicWidth() / blockAmount;
		final FontMetrics fm = this.getParent().getFontMetrics(this.getParent().getFont());

		// time label
		g2d.setColor(Color.BLACK);
		for (int i = 0; i < blockAmount; i++) {
			// The cast to long keeps the milliseconds from overflowing int on long spans.
			Date date = new Date(startTime.getTime() + (long) i * increment * 1000L);

			Tupel<String, Integer> timeLabel = getTimeLabel(date);
			String label = timeLabel.getElement1();

			double fromLeft = i * incrementInPixel;
			// LEFT or any other value keeps the anchor at the block start.
			switch (timeLabel.getElement2()) {
			case SwingConstants.CENTER:
				fromLeft += incrementInPixel / 2.0;
				break;
			case SwingConstants.RIGHT:
				fromLeft += incrementInPixel;
				break;
			}

			int textWidth = fm.stringWidth(label);
			int textHeight = fm.getHeight();

			if (textWidth < incrementInPixel) {
				// The text is centred on its anchor and skipped unless it is narrower than one
				// block.
				g2d.drawString(label, (int) fromLeft - textWidth / 2, TOP_OFFSET - textHeight / 2);
			}
		}
	}

	/**
	 * 
	 * @param date
	 * @return - [0] - display label - [1] - horizontal alignment of the label within its block
	 */
	protected Tupel<String, Integer> getTimeLabel(Date date) {
		// Subclasses override this to change the text or the alignment.
		return new Tupel<String, Integer>(TimeUtil.formatDate(date, FormUtil.CLOCKFORMAT), SwingConstants.LEFT);
	}
}
