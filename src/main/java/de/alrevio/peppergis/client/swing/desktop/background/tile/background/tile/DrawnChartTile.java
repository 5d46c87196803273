/*
 * Draws a chart tile body below the header of AbstractDrawnDesktopBackgroundTile: a sub title, an
 * optional second line, a trend arrow image, and up to two values right-aligned beside that image.
 * drawMain() stacks these from relY downward, and each text line moves the offset down by its font
 * height plus 20 pixels. Subclasses pick the arrow through getChartType() and supply the value
 * strings, with optional colours. The sub title is resolved from a message key on each paint.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameter;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.ImageIcon;

import org.ralsarix.util.StringUtil;

public abstract class DrawnChartTile<T extends BackgroundTileParameter> extends AbstractDrawnDesktopBackgroundTile<T>
{

    private static final long serialVersionUID = 8481999045648709713L;

    /**
     * Selects which of the four 63 by 80 pixel arrow images drawMain() shows.
     */
    public enum ChartType
    {
        UP_POSITIVE, UP_NEGATIVE, DOWN_POSITIVE, DOWN_NEGATIVE
    }

    private static final int CHART_HEIGHT = 80;

    private static final int CHART_WIDTH = 63;

    private static final Image UP_POSITIVE = SvgUtil.getSvgImage(
            "/images/desktopbackground/chart_up_positive.svg",
            CHART_WIDTH,
            CHART_HEIGHT);

    private static final Image UP_NEGATIVE = SvgUtil.getSvgImage(
            "/images/desktopbackground/chart_up_negative.svg",
            CHART_WIDTH,
            CHART_HEIGHT);

    private static final Image DOWN_POSITIVE = SvgUtil.getSvgImage(
            "/images/desktopbackground/chart_down_positive.svg",
            CHART_WIDTH,
            CHART_HEIGHT);

    private static final Image DOWN_NEGATIVE = SvgUtil.getSvgImage(
            "/images/desktopbackground/chart_down_negative.svg",
            CHART_WIDTH,
            CHART_HEIGHT);

    /**
     * Message key that getSubTitle() resolves; a blank key means no sub title.
     */
    private String subTitleKey;

    public DrawnChartTile(final PeppergisDesktopBackgroundTileKey<T> key, final ImageIcon icon, final String titleKey,
            final String subTitleKey)
    {
        super(key, icon, titleKey);
        this.subTitleKey = subTitleKey;

    }

    /**
     * Example with relY 54 and a sub title font 18 pixels high: the sub title baseline is at 64
     * and the offset moves to 92. Without a second line, the chart image's top edge is then drawn
     * at y 92. Without a sub title, the offset only moves by 20.
     */
    @Override
    protected void drawMain(Graphics2D g2d, int relX, int relY)
    {
        final int refX = relX;
        int refY = relY;
        int usedTitleHeight = 0;
        g2d.setColor(DEFAULT_COLOR);

        // Subtitel
        String subTitle = getSubTitle();
        if (subTitle != null)
        {
            g2d.setFont(SUB_TITLE_FONT);

            g2d.drawString(subTitle, refX, refY + 10);
            usedTitleHeight = g2d.getFontMetrics().getHeight();
        }

        // Ausgleich ohne Untersubtitel
        refY += usedTitleHeight + 20;

        // Untersubtitel
        final String subSubTitle = getSubSubTitle();
        // A second line is pulled up 5 pixels so it sits closer to the sub title, then moves the
        // offset down by its own font height plus 20.
        if (subSubTitle != null)
        {
            refY -= 5;

            // Untersubtitel
            g2d.setFont(LABEL_FONT.deriveFont(15f));
            g2d.drawString(subSubTitle, refX, refY + 10);
            usedTitleHeight = g2d.getFontMetrics().getHeight();

            // Ausgleich Untersubtitel
            refY += usedTitleHeight + 20;
        }

        // Chart
        final ChartType chartType = getChartType();
        // With no chart type, nothing below the titles is drawn, and that includes the values.
        if (chartType != null)
        {
            final Image chartTypeImage = getChartTypeImage(chartType);
            g2d.drawImage(chartTypeImage, refX, refY, null);

            String upperValue = getUpperValue();
            String lowerValue = getLowerValue();

            if (upperValue != null)
            {
                g2d.setFont(VALUE_FONT);
                final FontMetrics fontMetrics = g2d.getFontMetrics();
                int width = fontMetrics.stringWidth(upperValue);
                // Right-aligns the value with a 20 pixel margin; a 50 pixel wide string starts at
                // x 155 and ends at 205.
                int x = 225 - (width + 20);
                Color color = getUpperValueColor();
                if (color == null)
                {
                    color = DEFAULT_COLOR;
                }
                g2d.setColor(color);
                // The upper value's baseline sits half a line height below the image's top edge,
                // and the lower value's baseline sits on the image's bottom edge at refY plus the
                // image height.
                g2d.drawString(upperValue, x, refY + fontMetrics.getHeight() / 2);
            }

            if (lowerValue != null)
            {
                g2d.setFont(VALUE_FONT);
                final FontMetrics fontMetrics = g2d.getFontMetrics();
                int width = fontMetrics.stringWidth(lowerValue);
                int x = 225 - (width + 20);
                int y = refY + chartTypeImage.getHeight(null);
                Color color = getLowerValueColor();
                if (color == null)
                {
                    color = DEFAULT_COLOR;
                }
                g2d.setColor(color);
                g2d.drawString(lowerValue, x, y);
            }
        }
        // Resets the colour to DEFAULT_COLOR, whichever value colour was set last.
        g2d.setColor(DEFAULT_COLOR);
    }

    /**
     * Resolves the key through the shared message resolver on each call; a blank key gives null,
     * and drawMain() then skips the sub title.
     */
    protected String getSubTitle()
    {
        return StringUtil.isBlank(subTitleKey) ? null : ModelEnviroment.getMessageResolver().resolveMessage(subTitleKey);
    }

    /**
     * The four constants never reach the default branch, and drawMain() calls this only for a
     * non-null type.
     */
    private Image getChartTypeImage(final ChartType chartType)
    {
        switch (chartType)
        {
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

    /**
     * Override this to show a second line under the sub title; the default null skips it.
     */
    protected String getSubSubTitle()
    {
        return null;
    }

    protected abstract ChartType getChartType();

    protected abstract String getLowerValue();

    protected abstract String getUpperValue();

    /**
     * drawMain() falls back to DEFAULT_COLOR when this returns null.
     */
    protected Color getUpperValueColor()
    {
        return null;
    }

    /**
     * drawMain() falls back to DEFAULT_COLOR when this returns null.
     */
    protected Color getLowerValueColor()
    {
        return null;
    }

}
