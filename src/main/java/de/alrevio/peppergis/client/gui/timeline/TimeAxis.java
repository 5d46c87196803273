/*
 * Contract for a paintable time axis that maps horizontal pixel positions to dates, reacts to
 * clicks and exposes its start, current time, increment and block count.
 */
package de.alrevio.peppergis.client.gui.timeline;

import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Date;

public interface TimeAxis {

	/**
	 * The axis bar lies at TOP_OFFSET + TICK_OFFSET, 45 px down, and labels sit above it.
	 */
	public static final int TOP_OFFSET = 35;
	public static final int TICK_OFFSET = 10;
	public static final int BAR_MAX_HEIGHT = 40;

	public void drawAxis(Graphics2D graphics);

	public void handleClick(final int x, final int y);

	public Date getTime(Point location);

	public Date getStartTime();

	public void setStartTime(Date startTime);

	public Date getCurrentTime();

	public void setCurrentTime(Date currentTime);

	public int getIncrement();

	public void setIncrement(int increment);

	public int getBlockAmount();

	public void setBlockAmount(int blockAmount);

	public int getGraphicWidth();
}
