/*
 * Draws a combined bar and line chart of a list of value pairs on a Swing panel, with axes,
 * arrowheads, tick labels, an optional grid and a value table beneath the x axis. The list is set
 * from outside, and every paint recomputes from it the minimum, maximum, auto-scale factors,
 * rounded axis ranges and pixel layout. Layout values such as xStart, xStep and the scale factors
 * are kept in fields, so the double-click handler and the value-string hooks reuse the results of
 * the last paint. Subclasses supply the sample count and the labels, and can override colours,
 * tick sizes, the bar shadow and the start-at-zero behaviour.
 */
package de.alrevio.peppergis.client.gui.chart;

import de.alrevio.image.Images;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Path2D;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.ralsarix.util.StringUtil;

public abstract class AbstractChartPane<P extends ChartPair<B, L>, B extends Number, L extends Number>
		extends JPanel {

	/**
	 * Selects the colour, value formatter and label side that drawTick uses for an axis.
	 */
	private enum Type {
		LINE, BAR
	}

	private static final long serialVersionUID = 1L;
	/**
	 * Pixel length of a main tick on either axis; sub ticks use half of it.
	 */
	private static final int TICK_LENGTH = 4;
	/**
	 * Drawn in place of a value string that is wider than the spacing between samples.
	 */
	private static final String NO_SPACE = "###";
	private List<P> list;
	private boolean displayLine = true;
	private boolean displayBar = true;
	private boolean drawSubsidiaryLines;
	/**
	 * Font metrics and text height are taken once at construction, so a later font change does not
	 * affect the layout.
	 */
	private final FontMetrics fm = getFontMetrics(getFont());
	private final int textHeight = fm.getHeight();
	/**
	 * Added to a tick's y position when drawing its number, so the text sits roughly centred on
	 * the tick.
	 */
	private final int numberOffsetY = textHeight / 3;
	/**
	 * Set at the start of each paintChart call and used by the private drawing helpers, so those
	 * helpers work only during painting.
	 */
	private Graphics2D g2d;
	/**
	 * Left edge of the plot and the pixel spacing between samples; they stay null until the first
	 * paint, which is why the click handler checks them.
	 */
	private Integer xStart;
	private Integer xStep;
	/**
	 * Power of ten that sub-unit value ranges are multiplied by, so that integer tick arithmetic
	 * still has something to work with; 1 means unscaled.
	 */
	private int autoScaleFactorBar = 1;
	private int autoScaleFactorLine = 1;
	private JToggleButton toggleStartAtZero;

	public AbstractChartPane() {
		// A null layout is used when no toggle component is offered; otherwise the GroupLayout
		// below replaces it.
		super(null);
		initOptionalComponents();

		// The gaps with a maximum of Integer.MAX_VALUE push the toggle into the top-right corner
		// of the panel.
		if (getToggleComponent() != null) {
			final int pref = GroupLayout.PREFERRED_SIZE;
			Component toggle = getToggleComponent();
			GroupLayout layout = new GroupLayout(this);
			this.setLayout(layout);
			layout.setAutoCreateContainerGaps(true);
			layout.setHorizontalGroup(layout.createSequentialGroup()
					.addPreferredGap(ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE)
					.addComponent(toggle, pref, pref, pref));
			layout.setVerticalGroup(layout.createSequentialGroup()
					.addComponent(toggle, pref, pref, pref)
					.addPreferredGap(ComponentPlacement.UNRELATED, 0, Integer.MAX_VALUE));
		}

		setBorder(BorderFactory.createLineBorder(Color.GRAY));

		setBackground(Color.WHITE);

		addMouseListener(new MouseListener() {
			@Override
			public void mouseReleased(final MouseEvent e) {
			}

			@Override
			public void mousePressed(final MouseEvent e) {
			}

			@Override
			public void mouseExited(final MouseEvent e) {
			}

			@Override
			public void mouseEntered(final MouseEvent e) {
			}

			/**
			 * A Sample has be hit if:
			 * xStart and xStep are given, it was double clicked and after Samplebegin.
			 */
			@Override
			public void mouseClicked(final MouseEvent e) {
				// Sample i is drawn at xStart + (i + 1) * xStep, and adding half a step rounds the
				// click to the nearest sample; with xStep 40, a click at xStart + 83 gives (83 +
				// 20) / 40 - 1 = 1.
				if (e.getClickCount() >= 2 && xStart != null && xStep != null
						&& xStep > 0 && e.getX() > xStart) {
					final int sample = ((e.getX() - xStart + (xStep / 2)) / xStep) - 1;
					// Reports only indexes that exist both in the list and in the sample count,
					// because the chart draws only that many samples.
					if (sample >= 0 && sample < getSampleSize()
							&& sample < list.size()) {
						sampleDoubleClicked(sample);
					}
				}
			}
		});
	}

	/**
	 * Called from the constructor before subclass fields are initialised, so overrides must not
	 * rely on their own state.
	 */
	protected void initOptionalComponents() {
		final int size = 16;
		this.toggleStartAtZero = new JToggleButton(
				new ImageIcon(Images.getPlus_box_bluepngImage()
						.getScaledInstance(size, size, Image.SCALE_SMOOTH)));
		this.toggleStartAtZero.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				/** Delay the repaint a little */
				repaint(10L);
			}
		});
		// Stays hidden until doWithMinValues finds a positive minimum.
		this.toggleStartAtZero.setVisible(false);

	}

	@Override
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		// Nothing is drawn for a null or empty list, since paintChart reads list.get(0).
		if (g instanceof Graphics2D && list != null && list.size() > 0) {
			paintChart(g);
		}
	}

	/**
	 * This draws a Chart including grid and bar an line values on the provided
	 * {@link Graphics} This is the main method of this class and organizes
	 * everything.
	 *
	 * @param g {@link Graphics} on which the chart should be painted.
	 */
	public void paintChart(final Graphics g) {
		//Find minimum and maximum
		L maxLine = list.get(0).getLineValue(), minLine = list.get(0)
				.getLineValue();
		B maxBar = list.get(0).getBarValue(), minBar = list.get(0).getBarValue();

		// Comparing through Double.compare on doubleValue lets mixed Number subtypes be compared;
		// ties keep the earlier element.
		for (int i = 1; i < list.size(); i++) {
			maxLine = (Double.compare(maxLine.doubleValue(), list.get(i).getLineValue()
					.doubleValue()) < 0) ? list.get(i).getLineValue() : maxLine;
			maxBar = (Double.compare(maxBar.doubleValue(), list.get(i).getBarValue()
					.doubleValue()) < 0) ? list.get(i).getBarValue() : maxBar;
			minLine = (Double.compare(minLine.doubleValue(), list.get(i).getLineValue()
					.doubleValue()) <= 0) ? minLine : list.get(i).getLineValue();
			minBar = (Double.compare(minBar.doubleValue(), list.get(i).getBarValue()
					.doubleValue()) <= 0) ? minBar : list.get(i).getBarValue();

		}
		double lineDiff = maxLine.doubleValue() - minLine.doubleValue();
		double barDiff = maxBar.doubleValue() - minBar.doubleValue();
		final double delta = 1.0E-16;
		// Ranges below 1 are scaled up to at least 1; a bar range of 0.05 gives log10 of -1.3,
		// ceil(1.3) is 2, and the factor becomes 100. Zero ranges keep factor 1.
		if (barDiff < 1 && barDiff > delta) {
			autoScaleFactorBar = (int) Math.pow(10,
					Math.ceil(Math.abs(Math.log10(barDiff))));
		} else {
			autoScaleFactorBar = 1;
		}

		if (lineDiff < 1 && lineDiff > delta) {
			autoScaleFactorLine = (int) Math.pow(10,
					Math.ceil(Math.abs(Math.log10(lineDiff))));
		} else {
			autoScaleFactorLine = 1;
		}

		Number maxLineScaled = autoScaleFactorLine == 1 ? maxLine
				: maxLine.doubleValue() * autoScaleFactorLine;
		Number minLineScaled = autoScaleFactorLine == 1 ? minLine
				: minLine.doubleValue() * autoScaleFactorLine;
		Number maxBarScaled = autoScaleFactorBar == 1 ? maxBar
				: maxBar.doubleValue() * autoScaleFactorBar;
		Number minBarScaled = autoScaleFactorBar == 1 ? minBar
				: minBar.doubleValue() * autoScaleFactorBar;
		// Must run before startAtZero(), because it may clear the toggle's selection.
		doWithMinValues(minBarScaled, minLineScaled);
		final boolean startAtZero = startAtZero();

		int tickYLine = getTickY(minLineScaled, maxLineScaled);
		int tickYBar = getTickY(minBarScaled, maxBarScaled);

		// Example: min 120, max 370, tick 50 gives start 120 - 20 = 100 and end 350 + 50 = 400;
		// with max 350 the remainder is 0, so the end stays at 350 unless start-at-zero is on or
		// the range is flat.
		int moduloMaxLine = maxLineScaled.intValue() % tickYLine;
		int moduloMaxBar = maxBarScaled.intValue() % tickYBar;
		// Compared as truncated ints, so a flat or sub-integer range counts as having no
		// difference and always gets one extra tick on top.
		boolean barHasDiff = maxBarScaled.intValue() - minBarScaled.intValue() > 0;
		boolean lineHasDiff = maxLineScaled.intValue() - minLineScaled.intValue() > 0;

		Integer lineStart = startAtZero ? 0
				: (minLineScaled.intValue() - Math.floorMod(minLineScaled.intValue(), tickYLine));

		Integer lineEnd = (maxLineScaled.intValue() - moduloMaxLine)
				+ ((moduloMaxLine == 0 && lineHasDiff && !startAtZero) ? 0
						: tickYLine);

		Integer barStart = startAtZero ? 0
				: (minBarScaled.intValue() - Math.floorMod(minBarScaled.intValue(), tickYBar));

		Integer barEnd = (maxBarScaled.intValue() - moduloMaxBar)
				+ ((moduloMaxBar == 0 && barHasDiff && !startAtZero) ? 0
						: tickYBar);

		int lineRange = lineEnd - lineStart;
		double barRange = barEnd - barStart;

		// A negative range would draw an inverted chart, so painting stops here after only the
		// background.
		if (lineRange < 0 || barRange < 0) {
			return;
		}

		g2d = (Graphics2D) g;

		int x = getSize().width;
		int y = getSize().height;

		// The margin is 5% of the size, or larger when the text needs it; with a height of 400 and
		// textHeight 16 it is 24 / 400 = 0.06.
		final double margin = Math.max(0.05, (textHeight + 8) / (double) y);
		xStart = (int) Math.round(x * margin);
		final int yStart = (int) Math.round(y * margin);

		int xEnd = (int) Math.round(x * (1 - margin));
		final int valueSpacing = (int) (textHeight * 0.75);
		// The table below the x axis gets one text row for the labels plus 1.5 rows per shown
		// series, truncated: 4 rows with both series, 2 with one.
		final int valueTableHeight = ((int) (1.5 * ((displayLine ? 1 : 0)
				+ (displayBar ? 1 : 0))) + 1) * textHeight;

		int yEnd = (int) Math.round(y * (1 - margin)) - valueTableHeight;

		final int xRange = xEnd - xStart;
		final int yRange = yEnd - yStart;

		// Leaves one empty step at each end, because samples sit at xStart + xStep through xStart
		// + size * xStep.
		xStep = xRange / (getSampleSize() + 1);

		final double drawMargin = 0.04;
		// The top 4% of the plot height and a base of 4% of yEnd at the bottom are reserved; with
		// yEnd 300, yDrawEnd is 288 and the base is 12 px.
		final int yDrawStart = (int) (yStart + (yRange * drawMargin));
		final int yDrawEnd = (int) (yEnd * (1 - drawMargin));
		final int yMinDrawHeight = yEnd - yDrawEnd;
		// An axis that starts at zero draws from the x axis itself; otherwise the lowest value
		// still gets the base height, so the smallest bar stays visible.
		final int minLineDrawHeight = lineStart == 0 ? 0 : yMinDrawHeight;
		final int minBarDrawHeight = barStart < 0.01 ? 0 : yMinDrawHeight;
		final int yLineDrawRange = (lineStart == 0 ? yEnd : yDrawEnd)
				- yDrawStart;
		final int yBarDrawRange = (barStart < 0.01 ? yEnd : yDrawEnd)
				- yDrawStart;
		int maxTextWidth = 0;

		final BasicStroke pThree = new BasicStroke(3);
		final BasicStroke pTwo = new BasicStroke(2);
		drawGraphLines(xStart, yStart, xEnd, yEnd, pTwo);

		if (displayLine) {
			// drawSubsidiaryLines is a field that drawPitchLines and drawTick read, so grid lines
			// and left-side bar labels appear only when a single series is shown.
			drawSubsidiaryLines = !displayBar;
			drawPitchLines(lineStart, lineEnd, lineRange, xStart, xEnd, yEnd,
					minLineDrawHeight, yLineDrawRange, Type.LINE);
		}

		if (displayBar) {
			drawSubsidiaryLines = !displayLine;
			drawPitchLines(barStart, barEnd, barRange, xStart, xEnd, yEnd,
					minBarDrawHeight, yBarDrawRange, Type.BAR);
		}

		Integer lastCrossHeight = null;

		//Determine the maximum value length in pixels
		for (int i = 0; i < getSampleSize(); i++) {
			String labeling = getSampleLabeling(i);
			int textWidth = fm.stringWidth(labeling);
			maxTextWidth = Math.max(textWidth, maxTextWidth);
		}
		//Check if too short
		final boolean shorten = maxTextWidth > xStep;

		// Index i is 1-based to match the x position; the pair and the label use i - 1.
		for (int i = 1; i <= list.size() && i <= getSampleSize(); i++) {
			int xData = xStart + i * xStep;

			int labelYPos = yEnd + TICK_LENGTH + textHeight;
			int valuePos = labelYPos + textHeight + valueSpacing;
			g2d.drawLine(xData, yEnd, xData, yEnd + TICK_LENGTH);

			if (displayBar) {
				B barValue = list.get(i - 1).getBarValue();
				// The bar value is scaled the same way as the axis range, so getY places it on the
				// same scale.
				Number barValueScaled = autoScaleFactorBar == 1 ? barValue
						: barValue.doubleValue() * autoScaleFactorBar;
				//Draw bar

				int rectHeight = getY(barValueScaled, barStart, barRange,
						yBarDrawRange, minBarDrawHeight);
				g2d.setColor(getColorBar());
				// The bar is half a step wide and centred on the sample's tick.
				g2d.fillRect(xData - (xStep / 4), yEnd - rectHeight,
						xStep / 2, rectHeight);

				if (drawBarShadow()) {
					g2d.setColor(getColorBar().darker().darker());
					// The shadow is a TICK_LENGTH wide strip on the bar's right edge, moved down
					// by TICK_LENGTH.
					g2d.fillRect(xData + (xStep / 4),
							yEnd - (rectHeight - TICK_LENGTH), TICK_LENGTH,
							rectHeight - TICK_LENGTH);
				}
				String barValueString = getBarValueString(barValueScaled);
				if (fm.stringWidth(barValueString) > xStep) {
					barValueString = NO_SPACE;
				}

				int barValueStringWidth = fm.stringWidth(barValueString);
				g2d.drawString(barValueString, xData - (barValueStringWidth / 2),
						valuePos);

				String barValLabel = StringUtil.nullToEmpty(getBarValueLabel());
				int barValLabelWidth = fm.stringWidth(barValLabel);

				// The series label is right-aligned against the y axis, on the same row as the
				// values.
				g2d.drawString(barValLabel, xStart - barValLabelWidth, valuePos);

				// The line value row goes below the bar row when both are shown.
				valuePos += valueSpacing + textHeight;
			}

			if (displayLine) {
				//Draw the value for the line
				L lineValue = list.get(i - 1).getLineValue();
				Number lineValueScaled = autoScaleFactorLine == 1 ? lineValue
						: lineValue.doubleValue() * autoScaleFactorLine;
				int crossHeight = yEnd
						- getY(lineValueScaled, lineStart, lineRange,
								yLineDrawRange, minLineDrawHeight);
				g2d.setColor(getColorLine());
				g2d.setStroke(pThree);

				drawCross(g2d, xData, crossHeight);
				//Draw line to the previous point
				if (lastCrossHeight != null) {
					g2d.drawLine(xData, crossHeight, xData - xStep,
							lastCrossHeight);
				}
				lastCrossHeight = crossHeight;

				//Print value string
				String lineValueString = getLineValueString(lineValueScaled);
				if (fm.stringWidth(lineValueString) > xStep) {
					lineValueString = NO_SPACE;
				}
				int lineValueStringWidth = fm.stringWidth(lineValueString);
				g2d.drawString(lineValueString,
						xData - (lineValueStringWidth / 2), valuePos);

				String lineValLabel = StringUtil.nullToEmpty(getLineValueLabel());
				int lineValLabelWidth = fm.stringWidth(lineValLabel);
				g2d.drawString(lineValLabel, xStart - lineValLabelWidth, valuePos);
			}

			// Restores the black colour and thin stroke before drawing the x label, because the
			// line series left red and a 3 px stroke set.
			g2d.setColor(Color.BLACK);
			g2d.setStroke(pTwo);

			String labeling = getSampleLabeling(i - 1);
			String xValDisplayString = shorten
					? getShortLabel(labeling, i) : labeling;
			int textWidth = fm.stringWidth(xValDisplayString);
			g2d.drawString(xValDisplayString, xData - (textWidth / 2),
					labelYPos);
		}
	}

	/**
	 * Draws both axes with the given stroke and a filled triangular arrowhead at the top of the y
	 * axis and the right end of the x axis.
	 */
	private void drawGraphLines(final int xStart, int yStart, final int xEnd,
			int yEnd, final BasicStroke p2) {
		g2d.setColor(Color.BLACK);
		g2d.setStroke(p2);

		g2d.drawLine(xStart, yEnd, xStart, yStart);
		g2d.drawLine(xStart, yEnd, xEnd, yEnd);

		Path2D path1 = new Path2D.Double();
		final int arrowHeight = 8;
		path1.moveTo(xStart, yStart - arrowHeight);
		final int arrowWidth = 6;
		path1.lineTo(xStart - arrowWidth, yStart);
		path1.lineTo(xStart + arrowWidth - 1, yStart);
		path1.closePath();

		Path2D path2 = new Path2D.Double();
		path2.moveTo(xEnd + arrowHeight, yEnd);
		path2.lineTo(xEnd, yEnd - arrowWidth);
		path2.lineTo(xEnd, yEnd + arrowWidth - 1);
		path2.closePath();

		g2d.fill(path1);
		g2d.fill(path2);
	}

	/**
	 * Keeps the first three and the last two characters, joined by a space and an apostrophe
	 * ("Sample12345" gives "Sam '45"); a label shorter than three characters throws and is
	 * returned unchanged. The index i is not used.
	 */
	protected String getShortLabel(final String labeling, final int i) {
		try {
			return labeling.substring(0, 3) + " \'"
					+ labeling.substring(labeling.length() - 2);
		} catch (IndexOutOfBoundsException e) {
			return labeling;
		}
	}

	/**
	 * Chooses a tick spacing whose pixel gap exceeds the text height, then draws ticks and
	 * optional grid lines from start to end.
	 */
	private void drawPitchLines(Number start, Number end, Number range, int xStart,
			int xEnd, int yEnd, int minDrawHeight, int yDrawRange, Type type) {

		int valueRange = end.intValue() - start.intValue();
		if (valueRange < 0) {
			return;
		}

		//Set Ticks according to TickSize.
		int tickSizeY;

		// Tries the sub tick, then the main tick, then twice the main tick; with a draw range of
		// 300 px over values 100 to 400 and 16 px text, the sub tick 10 gives 10 px and the tick
		// 50 gives 50 px, so 50 is used.
		if ((yDrawRange * getSubTickY(start, end) / valueRange) > textHeight) {
			tickSizeY = getSubTickY(start, end);
		} else if ((yDrawRange * getTickY(start, end) / valueRange) > textHeight) {
			tickSizeY = getTickY(start, end);
		} else {
			tickSizeY = getTickY(start, end) * 2;
		}

		// Only the doubled tick can still fail this test; in that case just the end value is
		// labelled, plus the start value and a grid line when grid lines are on.
		if ((yDrawRange * tickSizeY / valueRange) > textHeight) {
			for (Number currentValueY = start; currentValueY.intValue() <= end
					.intValue(); currentValueY = currentValueY.intValue()
							+ tickSizeY) {
				// A value that is not a multiple of the main tick is a sub tick and gets a shorter
				// tick and a lighter grid line.
				boolean isSubTick = currentValueY.intValue() % getTickY(start, end) > 0;
				int yCurrentTick = yEnd - getY(currentValueY, start, range,
						yDrawRange, minDrawHeight);

				// No grid line at zero or below.
				if (drawSubsidiaryLines && 0 < currentValueY.intValue()) {
					drawSubsidiaryLine(xStart, xEnd, yCurrentTick, isSubTick);
				}

				drawTick(xStart, type, currentValueY, yCurrentTick, isSubTick);
			}
		} else {
			int maxY = yEnd - getY(end, start, range, yDrawRange, minDrawHeight);
			drawTick(xStart, type, end, maxY, false);

			if (drawSubsidiaryLines) {
				drawTick(xStart, type, start,
						yEnd - getY(start, start, range, yDrawRange, minDrawHeight),
						false);
				drawSubsidiaryLine(xStart, xEnd, maxY, false);
			}
		}

	}

	/**
	 * Saves and restores the stroke and colour, so the caller's drawing state is unchanged.
	 */
	private void drawSubsidiaryLine(int xStart, int xEnd, int yCurrentTick,
			boolean isSubTick) {
		Stroke originalStroke = g2d.getStroke();
		Color originalColor = g2d.getColor();
		g2d.setColor(isSubTick ? new Color(235, 235, 235) : Color.LIGHT_GRAY);
		g2d.setStroke(new BasicStroke(1));
		g2d.drawLine(xStart, yCurrentTick, xEnd, yCurrentTick);
		g2d.setColor(originalColor);
		g2d.setStroke(originalStroke);
	}

	private void drawTick(int xStart, Type type, Number currentValueY,
			int yCurrentTick, boolean isSubTick) {
		/**
		 * If we are not in large mode (e.g. only 1 line chart isn't displayed
		 * and we draw bar we have to align the ticks on the right hand side
		 */
		int aligmentFactor = (!drawSubsidiaryLines && type == Type.BAR) ? -1 : 1;

		// Right-side labels skip the value 0.
		if (aligmentFactor > 0 || currentValueY.intValue() != 0) {
			int tickLength = isSubTick ? TICK_LENGTH / 2 : TICK_LENGTH;
			//Draw the tick
			Stroke originalStroke = g2d.getStroke();
			if (isSubTick) {
				g2d.setStroke(new BasicStroke(1));
			}
			g2d.drawLine(xStart, yCurrentTick,
					xStart - (tickLength * aligmentFactor), yCurrentTick);
			g2d.setStroke(originalStroke);

			//Draw the number
			final Color colorOrg = g2d.getColor();
			final String valueString;
			switch (type) {
				case BAR:
					g2d.setColor(getColorBar());
					valueString = getBarValueString(currentValueY);
					break;
				case LINE:
					g2d.setColor(getColorLine());
					valueString = getLineValueString(currentValueY);
					break;
				default:
					throw new RuntimeException("Not Implemented!");
			}
			final int textWidth = fm.stringWidth(valueString);
			// For factor 1 the text ends two tick lengths left of the axis (xStart - 2 * tick -
			// width); for factor -1 it starts two tick lengths to the right (xStart + 2 * tick).
			g2d.drawString(valueString,
					xStart - (2 * aligmentFactor * tickLength)
							- ((textWidth * (aligmentFactor + 1)) / 2),
					yCurrentTick + numberOffsetY);
			g2d.setColor(colorOrg);
		}

	}

	/**
	 * Maps a value to a pixel height above the x axis; value 250 with start 100, range 300, draw
	 * range 250 and base 12 gives 0.5 * 250 + 12 = 137.
	 */
	private int getY(Number value, Number chartStartValue, Number valueRange,
			int yDrawRange, int minDrawHeight) {
		double amountProportion = (value.doubleValue()
				- chartStartValue.doubleValue()) / valueRange.doubleValue();
		return (int) (yDrawRange * amountProportion + minDrawHeight);
	}

	private void drawCross(final Graphics2D g2d, final int x, final int y) {
		final int s = 4;
		g2d.drawLine(x - s, y - s, x + s, y + s);
		g2d.drawLine(x + s, y - s, x - s, y + s);

	}

	/**
	 * Number of sample slots on the x axis; it sets the step width, and only the first min(size,
	 * list size) pairs are drawn.
	 */
	public abstract int getSampleSize();

	protected abstract String getSampleLabeling(int i);

	protected abstract String getBarValueLabel();

	protected abstract String getLineValueLabel();

	/**
	 * Called with a 0-based sample index on a double click; the default does nothing.
	 */
	protected void sampleDoubleClicked(final int sample) {
	}

	protected boolean drawBarShadow() {
		return false;
	}

	/**
	 * Receives scaled values, both from the bars and from the axis ticks, and divides the
	 * auto-scale factor back out, so a tick at 5 with factor 100 shows 0.05.
	 */
	protected String getBarValueString(final Number barValue) {
		if (barValue == null) {
			return "";
		}
		return getUnscaledBarValue(barValue).toString();
	}

	protected String getLineValueString(final Number lineValue) {
		if (lineValue == null) {
			return "";
		}
		return getUnscaledLineValue(lineValue).toString();
	}

	protected Number getUnscaledBarValue(Number barValue) {
		return barValue == null ? null
				: autoScaleFactorBar == 1 ? barValue
						: (barValue.doubleValue() / autoScaleFactorBar);
	}

	protected Number getUnscaledLineValue(Number lineValue) {
		return lineValue == null ? null
				: autoScaleFactorLine == 1 ? lineValue
						: (lineValue.doubleValue() / autoScaleFactorLine);
	}

	public Color getColorLine() {
		return Color.RED;
	}

	public Color getColorBar() {
		return Color.BLUE;
	}

	/**
	 * The main tick is five adaptive units, and the sub tick is one.
	 */
	protected int getTickY(Number min, Number max) {
		return 5 * getAdaptiveTickSize(min, max);
	}

	protected int getSubTickY(Number min, Number max) {
		return getAdaptiveTickSize(min, max);
	}

	/**
	 * Uses one tenth of the value range's power of ten, at least 1: a range of 250 gives log10
	 * 2.39, truncated to 2, minus 1, so 10; a range of 5 gives 1.
	 */
	protected int getAdaptiveTickSize(Number min, Number max) {
		double diff = max.doubleValue() - min.doubleValue();
		if (diff < 0) {
			throw new RuntimeException("Max < Min!");
		}
		return (int) Math.pow(10, Math.max(0,
				((int) Math.max(0, Math.log10(diff))) - 1));
	}

	/**
	 * The toggle is offered only when some minimum is positive, and hiding it also clears its
	 * selection, so startAtZero() returns false when every minimum is zero or below.
	 */
	protected void doWithMinValues(Number minBar, Number minLine) {
		final boolean diff = minBar.doubleValue() > 0 || minLine.doubleValue() > 0;
		toggleStartAtZero.setVisible(diff);
		toggleStartAtZero.setSelected(diff && toggleStartAtZero.isSelected());
	}

	protected boolean startAtZero() {
		return toggleStartAtZero.isSelected();
	}

	protected Component getToggleComponent() {
		return toggleStartAtZero;
	}

	/**
	 * Factors from the last paint; they stay 1 until a chart has been painted.
	 */
	public int getAutoScaleFactorBar() {
		return autoScaleFactorBar;
	}

	public int getAutoScaleFactorLine() {
		return autoScaleFactorLine;
	}

	/**
	 * The list is used as given and is read again on every repaint; callers need to call repaint
	 * after changing it.
	 */
	public void setList(List<P> list) {
		this.list = list;
	}

	/**
	 * Takes effect on the next paint.
	 */
	public void setDisplayLine(boolean displayLine) {
		this.displayLine = displayLine;
	}

	public void setDisplayBar(boolean displayBar) {
		this.displayBar = displayBar;
	}

}
