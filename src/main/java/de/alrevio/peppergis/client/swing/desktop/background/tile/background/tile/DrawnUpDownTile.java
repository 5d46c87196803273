/*
 * Paints a tile showing two stacked values and an arrow image for the trend direction. drawMain
 * draws an optional subtitle and sub-subtitle, each moving the y position down by its font height.
 * It then draws the upper and lower values at the left, 40 pixels apart, each in its own color or
 * the default. Last, it draws the arrow chosen by getType at the right. Unlike the other drawn
 * tiles, the title is passed on as given, not resolved as a message key.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile;

import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.ImageIcon;

import org.ralsarix.util.StringUtil;

public abstract class DrawnUpDownTile<T extends BackgroundTileParameter> extends AbstractDrawnDesktopBackgroundTile<T> {

	public enum Type {

		UP_POSITIVE, //
		UP_NEGATIVE, //
		DOWN_POSITIVE, //
		DOWN_NEGATIVE
	}

	private static final long serialVersionUID = 3421395326037151444L;

	private static final int ARROW_HEIGHT = 42;
	private static final int ARROW_WIDTH = 42;

	private static final Image UP_POSITIVE = SvgUtil.getSvgImage("/images/desktopbackground/arrow_up_positive.svg", ARROW_WIDTH, ARROW_HEIGHT);
	private static final Image UP_NEGATIVE = SvgUtil.getSvgImage("/images/desktopbackground/arrow_up_negative.svg", ARROW_WIDTH, ARROW_HEIGHT);
	private static final Image DOWN_POSITIVE = SvgUtil.getSvgImage("/images/desktopbackground/arrow_down_positive.svg", ARROW_WIDTH, ARROW_HEIGHT);
	private static final Image DOWN_NEGATIVE = SvgUtil.getSvgImage("/images/desktopbackground/arrow_down_negative.svg", ARROW_WIDTH, ARROW_HEIGHT);

	public DrawnUpDownTile(PeppergisDesktopBackgroundTileKey<T> key, ImageIcon icon, String title) {
		super(key, icon, title);
	}

	@Override
	protected void drawMain(Graphics2D g2d, int relX, int relY) {
		int refX = relX;
		int refY = relY;

		int usedTitleHeight = 0;

		g2d.setColor(DEFAULT_COLOR);

		// draw title
		String subTitle = getSubTitle();
		if (!StringUtil.isBlank(subTitle)) {
			g2d.setFont(SUB_TITLE_FONT);
			g2d.drawString(subTitle, refX, refY + 10);

			usedTitleHeight += g2d.getFontMetrics().getHeight();
		}

		refY += usedTitleHeight + 20;
		// Reset so that the sub-subtitle's height is counted on its own.
		usedTitleHeight = 0;

		String subSubTitle = getSubSubTitle();
		if (!StringUtil.isBlank(subSubTitle)) {

			g2d.setFont(LABEL_FONT);
			g2d.drawString(subSubTitle, refX, refY + 10);

			usedTitleHeight += g2d.getFontMetrics().getHeight();
		}

		refY += usedTitleHeight + 30;

		// draw values
		g2d.setFont(VALUE_FONT);

		String upperValue = StringUtil.nullToEmpty(getUpperValue());
		Color color = getUpperValueColor();
		if (color == null) {
			color = DEFAULT_COLOR;
		}
		g2d.setColor(color);
		g2d.drawString(upperValue, refX, refY);

		String lowerValue = StringUtil.nullToEmpty(getLowerValue());
		color = getLowerValueColor();
		if (color == null) {
			color = DEFAULT_COLOR;
		}
		g2d.setColor(color);
		g2d.drawString(lowerValue, refX, refY + 40);

		// draw arrow
		Type type = getType();
		if (type != null) {
			// The 42-pixel arrow starts at x = 153 and y = refY - 11, so it spans from just above
			// the upper baseline to 31 pixels below it, beside the two values.
			int x = 225 - (ARROW_WIDTH + 30);
			int y = refY + 10 - 21;

			Image img = getImage(type);
			g2d.drawImage(img, x, y, null);
		}
	}

	/**
	 * Maps each type to its preloaded 42 by 42 arrow image of the same name.
	 */
	private Image getImage(Type type) {
		switch (type) {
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

	protected abstract String getUpperValue();

	protected abstract String getLowerValue();

	protected abstract Type getType();

	/**
	 * Returns null, which drawMain replaces with the default color; subclasses override these
	 * hooks to tint a value.
	 */
	protected Color getUpperValueColor() {
		return null;
	}

	protected Color getLowerValueColor() {
		return null;
	}

	/**
	 * Returns null, so no subtitle lines are drawn unless a subclass overrides these hooks.
	 */
	protected String getSubTitle() {
		return null;
	}

	protected String getSubSubTitle() {
		return null;
	}

}
