/*
 * Paints a monthly chart on a white panel: cost values as bars and amount values as crosses joined
 * by lines, over two arrowed axes and month labels. The data arrives through setList, and
 * setDisplayAmounts and setDisplayCosts choose which series appear. paintComponent derives the
 * value scales and pixel layout, then calls drawPitchLines for each visible series. Before each
 * call it sets the shared drawSubsidiaryLines flag, which drawPitchLines and drawTick read to
 * decide on gridlines and on which side of the axis labels go. The StatisticsPane supplies the
 * sample count, the series colours and the month label text.
 */
package de.alrevio.peppergis.areaadministration.component;

import de.alrevio.peppergis.areaadministration.gui.AreaAdministrationGui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ChartPane extends JPanel {

	private static final long serialVersionUID = -7580929574517688880L;

	private static final int Y_TICK = 50;

	private static final int Y_SUBTICK = 10;

	private static final int TICK_LENGTH = 4;

	private enum Type {
		AMOUNT, COST;
	}

	private List<StatisticsPane.MonthTupel> list;

	private boolean displayAmounts = true;

	private boolean displayCosts = true;

	private boolean drawSubsidiaryLines;

	private StatisticsPane statisticsPane;

	/**
	 * The metrics are taken from the font at construction, so later font changes do not affect the
	 * measured label widths or the text height.
	 */
	private final FontMetrics fm = getFontMetrics(getFont());

	private final int textHeight = fm.getHeight();

	private final int numberOffsetY = textHeight / 3;

	/**
	 * Holds the Graphics of the paint in progress so the helper methods can draw on it; it is only
	 * meaningful during paintComponent.
	 */
	private Graphics2D g2d;

	/**
	 * Create the panel.
	 */
	public ChartPane(StatisticsPane statisticsPane) {
		this.statisticsPane = statisticsPane;
		setBorder(BorderFactory.createLineBorder(Color.GRAY));
		setBackground(Color.WHITE);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// setList must have been called before the first paint, and the list needs at least
		// StatisticsPane.getSamplesize() entries, because months 1 to that count read list.get(i -
		// 1).
		if (g instanceof Graphics2D && list.size() > 0) {
			// Werte bestimmen und skalieren.
			Integer maxAmount = list.get(0).amount;
			Double maxCost = list.get(0).cost;
			Integer minAmount = list.get(0).amount;
			Double minCost = list.get(0).cost;

			for (int i = 1; i < list.size(); i++) {
				maxAmount = Math.max(maxAmount, list.get(i).amount);
				maxCost = Math.max(maxCost, list.get(i).cost);
				minAmount = Math.min(minAmount, list.get(i).amount);
				minCost = Math.min(minCost, list.get(i).cost);
			}

			// Each scale is widened to multiples of Y_TICK: amounts between 73 and 312 give start
			// 50 and end 350, a range of 300; costs are truncated to int first, so 123.7 to 480.2
			// give 100 to 500.
			Integer amountStart = minAmount - (minAmount % Y_TICK);
			Integer amountEnd = (maxAmount - (maxAmount % Y_TICK)) + Y_TICK;
			Double costStart = (double) (minCost.intValue() - (minCost.intValue() % Y_TICK));
			Double costEnd = (double) ((maxCost.intValue() - (maxCost.intValue() % Y_TICK)) + Y_TICK);
			int amountRange = amountEnd - amountStart;
			double costRange = costEnd - costStart;
			if (amountRange < 0 || costRange < 0) {
				return;
			}
			g2d = (Graphics2D) g;
			int x = getSize().width;
			int y = getSize().height;

			// Reserves at least 5 percent of each dimension, or more if the text height needs it:
			// a 600 x 400 panel with 16-pixel text gets 24 / 400 = 0.06, so the x axis runs from
			// 36 to 564 and the y axis from 24 to 376.
			double margin = Math.max(0.05, (double) (textHeight + 8) / y);
			int xStart = (int) Math.round(x * margin);
			int yStart = (int) Math.round(y * margin);
			int xEnd = (int) Math.round(x * (1 - margin));
			int yEnd = (int) Math.round(y * (1 - margin));
			int xRange = xEnd - xStart;
			int yRange = yEnd - yStart;
			// One extra step is left free so the last sample does not touch the arrow: with 12
			// samples, a 528-pixel width gives integer steps of 44 and sample x positions of
			// xStart + 44, + 88 and so on.
			int xStep = xRange / (StatisticsPane.getSamplesize() + 1);

			// Drawing area with a small margin inside the axes
			double drawMargin = 0.04;
			int yDrawStart = (int) (yStart + yRange * drawMargin);
			int yDrawEnd = (int) (yEnd * (1 - drawMargin));
			// Charts starting at zero begin directly on the axis, others keep a
			// minimum offset above it
			int yMinDrawHeight = yEnd - yDrawEnd;
			// With yEnd 376, yDrawEnd is (int) 360.96 = 360, so a series not starting at zero
			// lifts its lowest value 16 pixels above the axis, while a zero-based series uses the
			// full height down to the axis.
			int minAmountDrawHeight = amountStart == 0 ? 0 : yMinDrawHeight;
			int minCostDrawHeight = costStart < 0.01 ? 0 : yMinDrawHeight;
			int yAmountDrawRange = (amountStart == 0 ? yEnd : yDrawEnd) - yDrawStart;
			int yCostDrawRange = (costStart < 0.01 ? yEnd : yDrawEnd) - yDrawStart;

			int maxTextWidth = 0;

			g2d.setColor(Color.BLACK);
			BasicStroke pThree = new BasicStroke(3);
			BasicStroke pTwo = new BasicStroke(2);

			g2d.setStroke(pTwo);
			int arrowHeight = 8;
			int arrowWidth = 6;
			g2d.drawLine(xStart, yEnd, xStart, yStart);
			g2d.drawLine(xStart, yEnd, xEnd, yEnd);
			Path2D pathY = new Path2D.Double();
			pathY.moveTo(xStart, yStart - arrowHeight);
			pathY.lineTo(xStart - arrowWidth, yStart);
			pathY.lineTo(xStart + arrowWidth - 1, yStart);
			pathY.closePath();
			Path2D pathX = new Path2D.Double();
			pathX.moveTo(xEnd + arrowHeight, yEnd);
			pathX.lineTo(xEnd, yEnd - arrowWidth);
			pathX.lineTo(xEnd, yEnd + arrowWidth - 1);
			pathX.closePath();

			g2d.fill(pathY);
			g2d.fill(pathX);

			if (displayAmounts) {
				// The subsidiary lines are only drawn when a single chart is
				// displayed
				drawSubsidiaryLines = !displayCosts;
				// Gridlines are drawn only when a single series is visible, so with both series
				// shown neither call draws them, and the cost labels move to the inside of the
				// axis.
				drawPitchLines(amountStart, amountEnd, amountRange, xStart, xEnd, yEnd, minAmountDrawHeight,
						yAmountDrawRange, Type.AMOUNT);
			}
			if (displayCosts) {
				drawSubsidiaryLines = !displayAmounts;
				drawPitchLines(costStart, costEnd, costRange, xStart, xEnd, yEnd, minCostDrawHeight, yCostDrawRange,
						Type.COST);
			}

			Integer lastCrossHeight = null;
			for (int i = 0; i < StatisticsPane.getSamplesize(); i++) {
				String month = statisticsPane.getMonthString(i);
				int textWidth = fm.stringWidth(month);
				maxTextWidth = Math.max(textWidth, maxTextWidth);
			}
			// If the widest month label is wider than one sample step, all labels are shortened
			// below to their first three characters, an apostrophe and their last two characters,
			// which needs labels of at least three characters.
			boolean shorten = maxTextWidth > xStep;

			for (int i = 1; i <= StatisticsPane.getSamplesize(); i++) {
				int xData = xStart + i * xStep;
				g2d.drawLine(xData, yEnd, xData, yEnd + TICK_LENGTH);

				if (displayCosts) {
					int rectHeight = getY(list.get(i - 1).cost, costStart, costRange, yCostDrawRange, minCostDrawHeight);
					g2d.setColor(StatisticsPane.getColorCost());
					// The bar is half a step wide and centred on the sample; the darker 4-pixel
					// strip at its right edge, set 4 pixels lower, gives it a shadow.
					g2d.fillRect(xData - xStep / 4, yEnd - rectHeight, xStep / 2, rectHeight);
					g2d.setColor(StatisticsPane.getColorCost().darker().darker());
					g2d.fillRect(xData + xStep / 4, yEnd - (rectHeight - 4), 4, rectHeight - 4);
				}
				if (displayAmounts) {
					int crossHeight = yEnd - getY(list.get(i - 1).amount, amountStart, amountRange, yAmountDrawRange,
							minAmountDrawHeight);
					g2d.setColor(StatisticsPane.getColorAmount());
					g2d.setStroke(pThree);
					drawCross(g2d, xData, crossHeight);
					if (lastCrossHeight != null) {
						// Each cross after the first is joined to the cross of the previous month,
						// exactly one step to the left.
						g2d.drawLine(xData, crossHeight, xData - xStep, lastCrossHeight);
					}
					lastCrossHeight = crossHeight;
				}
				g2d.setColor(Color.BLACK);
				g2d.setStroke(pTwo);
				String monthString = statisticsPane.getMonthString(i - 1);
				String monthDisplayString = shorten
						? monthString.substring(0, 3) + " '" + monthString.substring(monthString.length() - 2)
						: monthString;
				int textWidth = fm.stringWidth(monthDisplayString);
				g2d.drawString(monthDisplayString, xData - textWidth / 2, yEnd + TICK_LENGTH + textHeight);
			}
		}
	}

	private void drawPitchLines(Number start, Number end, Number range, int xStart, int xEnd, int yEnd, int minDrawHeight,
			int yDrawRange, Type type) {
		int valueRange = end.intValue() - start.intValue();
		if (valueRange < 0) {
			return;
		}
		// Picks the finest spacing of 10, 50 or 100 value units whose pixel gap exceeds the text
		// height: with 300 pixels for 300 units and 16-pixel text, 10 units give 10 pixels and 50
		// units give 50, so 50 is chosen.
		int tickSizeY = yDrawRange * Y_SUBTICK / valueRange > textHeight ? Y_SUBTICK
				: (yDrawRange * Y_TICK / valueRange > textHeight ? Y_TICK : 100);
		// If even the chosen spacing is too tight, only the end value is labelled, plus the start
		// value and a gridline at the end when gridlines are on.
		if (yDrawRange * tickSizeY / valueRange > textHeight) {
			Number currentValueY = start;
			while (currentValueY.intValue() <= end.intValue()) {
				// Values that are not multiples of Y_TICK are subticks, drawn with a lighter
				// gridline and a shorter, thinner tick.
				boolean isSubTick = currentValueY.intValue() % Y_TICK > 0;
				int yCurrentTick = yEnd - getY(currentValueY, start, range, yDrawRange, minDrawHeight);
				// No gridline is drawn at zero or below, where the x axis already runs.
				if (drawSubsidiaryLines && 0 < currentValueY.intValue()) {
					drawSubsidiaryLine(xStart, xEnd, yCurrentTick, isSubTick);
				}
				drawTick(xStart, type, currentValueY, yCurrentTick, isSubTick);
				currentValueY = currentValueY.intValue() + tickSizeY;
			}
		} else {
			int maxY = yEnd - getY(end, start, range, yDrawRange, minDrawHeight);
			drawTick(xStart, type, end, maxY, false);
			if (drawSubsidiaryLines) {
				drawTick(xStart, type, start, yEnd - getY(start, start, range, yDrawRange, minDrawHeight), false);
				drawSubsidiaryLine(xStart, xEnd, maxY, false);
			}
		}
	}

	private void drawSubsidiaryLine(int xStart, int xEnd, int yCurrentTick, boolean isSubTick) {
		Stroke originalStroke = g2d.getStroke();
		Color originalColor = g2d.getColor();
		g2d.setColor(isSubTick ? new Color(235, 235, 235) : Color.LIGHT_GRAY);
		g2d.setStroke(new BasicStroke(1));
		g2d.drawLine(xStart, yCurrentTick, xEnd, yCurrentTick);
		g2d.setColor(originalColor);
		g2d.setStroke(originalStroke);
	}

	private void drawTick(int xStart, Type type, Number currentValueY, int yCurrentTick, boolean isSubTick) {
		// The factor is -1 only for cost labels while both series are shown; it flips ticks and
		// labels to the right of the axis so they do not collide with the amount labels on the
		// left.
		int aligmentFactor = !drawSubsidiaryLines && type == Type.COST ? -1 : 1;
		// Do not write the 0 for right-aligned cost labels
		if (aligmentFactor > 0 || currentValueY.intValue() != 0) {
			int tickLength = isSubTick ? 2 : TICK_LENGTH;
			Stroke originalStroke = g2d.getStroke();
			if (isSubTick) {
				g2d.setStroke(new BasicStroke(1));
			}
			g2d.drawLine(xStart, yCurrentTick, xStart - tickLength * aligmentFactor, yCurrentTick);
			g2d.setStroke(originalStroke);
			String valueString = type == Type.COST ? AreaAdministrationGui.getCurrencyformat().format(currentValueY)
					: currentValueY.toString();
			int textWidth = fm.stringWidth(valueString);
			// With factor 1 the text ends 2 tick lengths left of the axis (x = xStart - 8 -
			// textWidth for a major tick); with -1 it starts 8 pixels right of the axis;
			// numberOffsetY roughly centres the digits vertically on the tick.
			g2d.drawString(valueString, xStart - aligmentFactor * 2 * tickLength - (textWidth * (aligmentFactor + 1)) / 2,
					yCurrentTick + numberOffsetY);
		}
	}

	/**
	 * Returns the height in pixels above the axis, not a screen y: amount 200 on a scale starting
	 * at 50 with range 300 and 300 pixels gives 150, plus the minimum draw height.
	 */
	private int getY(Number amount, Number chartStartValue, Number valueRange, int yRange, int minAmountDrawY) {
		double amountProportion = (amount.doubleValue() - chartStartValue.doubleValue()) / valueRange.doubleValue();
		return (int) (yRange * amountProportion + minAmountDrawY);
	}

	/**
	 * Draws an X of 2 * TICK_LENGTH pixels on each side, centred on the given point.
	 */
	private void drawCross(Graphics2D g2d, int x, int y) {
		int s = TICK_LENGTH;
		g2d.drawLine(x - s, y - s, x + s, y + s);
		g2d.drawLine(x + s, y - s, x - s, y + s);
	}

	public void setList(List<StatisticsPane.MonthTupel> list) {
		this.list = list;
	}

	public void setDisplayAmounts(boolean displayAmounts) {
		this.displayAmounts = displayAmounts;
	}

	public void setDisplayCosts(boolean displayCosts) {
		this.displayCosts = displayCosts;
	}

}
