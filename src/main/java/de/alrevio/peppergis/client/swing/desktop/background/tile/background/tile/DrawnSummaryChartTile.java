/*
 * Paints a fixed summary layout from top to bottom: an optional subtitle, an upper label with a
 * right-aligned value, a trend chart image with a value centered beside it, a separator rule, and
 * a summary label with its value. drawMain moves a running y position down after each block and
 * takes the content from the abstract getters; null labels or values are not drawn. The four chart
 * images are loaded once per class at 63 by 32 pixels, and getChartTypeImage picks one.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameter;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.ImageIcon;

import org.ralsarix.util.StringUtil;

public abstract class DrawnSummaryChartTile<T extends BackgroundTileParameter> extends AbstractDrawnDesktopBackgroundTile<T> {

	protected enum ChartType {
		UP_POSITIVE, //
		UP_NEGATIVE, //
		DOWN_POSITIVE, //
		DOWN_NEGATIVE
	}

	private static final long serialVersionUID = 8481999045648709713L;

	private static final int CHART_HEIGHT = 32;
	private static final int CHART_WIDTH = 63;

	private static final Image UP_POSITIVE = SvgUtil.getSvgImage("/images/desktopbackground/chart_up_positive_small.svg", CHART_WIDTH, CHART_HEIGHT);
	private static final Image UP_NEGATIVE = SvgUtil.getSvgImage("/images/desktopbackground/chart_up_negative_small.svg", CHART_WIDTH, CHART_HEIGHT);
	private static final Image DOWN_POSITIVE = SvgUtil.getSvgImage("/images/desktopbackground/chart_down_positive_small.svg", CHART_WIDTH, CHART_HEIGHT);
	private static final Image DOWN_NEGATIVE = SvgUtil.getSvgImage("/images/desktopbackground/chart_down_negative_small.svg", CHART_WIDTH, CHART_HEIGHT);

	private String subTitleKey;

	public DrawnSummaryChartTile(PeppergisDesktopBackgroundTileKey<T> key, ImageIcon icon, String titleKey, String subTitleKey) {
		// As in DrawnLineValueTile, titleKey is resolved before being passed on.
		super(key, icon, ModelEnviroment.getMessageResolver().resolveMessage(titleKey));
		this.subTitleKey = subTitleKey;
	}

	protected void drawMain(Graphics2D g2d, int relX, int relY) {
		int refX = relX;
		int refY = relY;

		int usedTitleHeight = 0;

		// draw subtitle
		g2d.setColor(DEFAULT_COLOR);

		// Unlike the title key given to the constructor, the subtitle key is resolved on every
		// paint, and only when it is not blank.
		if (!StringUtil.isBlank(subTitleKey)) {
			g2d.setFont(SUB_TITLE_FONT);

			String subTitle = ModelEnviroment.getMessageResolver().resolveMessage(subTitleKey);
			g2d.drawString(subTitle, refX, refY + 10);
			usedTitleHeight = g2d.getFontMetrics().getHeight();
		}

		refY += usedTitleHeight + 20;

		// draw upper values
		String upperTitle = getUpperTitle();
		if (upperTitle != null) {
			g2d.setFont(LABEL_FONT);
			g2d.drawString(upperTitle, refX, refY);
		}
		String upperValue = getUpperValue();
		if (upperValue != null) {
			g2d.setFont(VALUE_FONT);
			int width = g2d.getFontMetrics().stringWidth(upperValue);
			// Right-aligns the text so it ends at x = 205; a value 60 pixels wide starts at 145.
			int x = 225 - (width + 20);
			g2d.drawString(upperValue, x, refY);
		}

		refY += 30;

		// draw chart
		ChartType chartType = getChartType();
		// With no chart type, neither the chart nor the lower value is drawn, and the y position
		// does not move for them.
		if (chartType != null) {
			Image chartTypeImage = getChartTypeImage(chartType);
			g2d.drawImage(chartTypeImage, refX, refY, null);

			int imageHeight = chartTypeImage.getHeight(null);

			String lowerValue = getLowerValue();
			if (lowerValue != null) {
				g2d.setFont(VALUE_FONT);

				FontMetrics fontMetrics = g2d.getFontMetrics();
				int width = fontMetrics.stringWidth(lowerValue);
				int x = 225 - (width + 20);
				// Centers the text against the image: with a 32-pixel image and a 20-pixel font
				// height, the baseline sits 26 pixels below the image top.
				int y = refY + (imageHeight / 2) + (fontMetrics.getHeight() / 2);

				g2d.drawString(lowerValue, x, y);
			}

			refY += imageHeight + 20;
		}

		// draw line
		g2d.setStroke(new BasicStroke(1));
		// The rule runs from the left margin to x = 205, where the right-aligned values end.
		g2d.drawLine(refX, refY, 225 - 20, refY);

		refY += 30;

		// draw summary
		String summaryTitle = getSummaryTitle();
		if (summaryTitle != null) {
			g2d.setFont(LABEL_FONT);
			g2d.drawString(summaryTitle, refX, refY);
		}
		String summaryValue = getSummaryValue();
		if (summaryValue != null) {
			g2d.setFont(VALUE_FONT);

			FontMetrics fontMetrics = g2d.getFontMetrics();
			int width = fontMetrics.stringWidth(summaryValue);
			int x = 225 - (width + 20);
			g2d.drawString(summaryValue, x, refY);
		}
	}

	/**
	 * Maps each chart type to its preloaded image of the same name.
	 */
	private Image getChartTypeImage(ChartType chartType) {
		switch (chartType) {
		case DOWN_NEGATIVE:
			return DOWN_NEGATIVE;
		case DOWN_POSITIVE:
			return DOWN_POSITIVE;
		case UP_NEGATIVE:
			return UP_NEGATIVE;
		case UP_POSITIVE:
			return UP_POSITIVE;
		default:
			return null;
		}
	}

	protected abstract ChartType getChartType();

	protected abstract String getLowerValue();

	protected abstract String getUpperValue();

	protected abstract String getUpperTitle();

	protected abstract String getSummaryTitle();

	protected abstract String getSummaryValue();
}
