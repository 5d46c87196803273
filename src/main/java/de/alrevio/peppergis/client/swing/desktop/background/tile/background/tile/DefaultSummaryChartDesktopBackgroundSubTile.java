/*
 * Base class for summary chart sub tiles that gives SummaryChartDesktopBackgroundSubTile the
 * shared sub tile background and four small 63 by 32 pixel trend arrows. Each of the three
 * constructors adds a per title to the texts it passes on. They differ in whether an icon and a
 * title are included.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import javax.swing.ImageIcon;

import org.ralsarix.swing.desktop.SummaryChartDesktopBackgroundSubTile;

public abstract class DefaultSummaryChartDesktopBackgroundSubTile extends SummaryChartDesktopBackgroundSubTile
{

    private static final long serialVersionUID = 3254050659155588170L;

    /**
     * Uses the same arrow artwork as the small icons in AbstractDrawnDesktopBackgroundTile, but
     * renders it at 63 by 32 pixels instead of 32 by 16.
     */
    private static final int CHART_HEIGHT = 32;

    private static final int CHART_WIDTH = 63;

    private static final ImageIcon UP_POSITIVE = SvgUtil.getSvgImageIcon(
            "/images/desktopbackground/chart_up_positive_small.svg",
            CHART_WIDTH,
            CHART_HEIGHT);

    private static final ImageIcon UP_NEGATIVE = SvgUtil.getSvgImageIcon(
            "/images/desktopbackground/chart_up_negative_small.svg",
            CHART_WIDTH,
            CHART_HEIGHT);

    private static final ImageIcon DOWN_POSITIVE = SvgUtil.getSvgImageIcon(
            "/images/desktopbackground/chart_down_positive_small.svg",
            CHART_WIDTH,
            CHART_HEIGHT);

    private static final ImageIcon DOWN_NEGATIVE = SvgUtil.getSvgImageIcon(
            "/images/desktopbackground/chart_down_negative_small.svg",
            CHART_WIDTH,
            CHART_HEIGHT);

    /**
     * As in the chart sub tile, the superclass receives the texts first and then the images in the
     * order up positive, down positive, up negative, down negative. Keep this order in any new
     * constructor.
     */
    public DefaultSummaryChartDesktopBackgroundSubTile(final ImageIcon icon, final String title,
            final String subTitle, final String perTitle, final ModelEnviroment modelEnviroment)
    {
        super(PeppergisDesktopBackgroundSubTile.BACKGROUND,
                icon,
                title,
                subTitle,
                perTitle,
                UP_POSITIVE,
                DOWN_POSITIVE,
                UP_NEGATIVE,
                DOWN_NEGATIVE);
    }

    public DefaultSummaryChartDesktopBackgroundSubTile(final String subTitle,
            final String perTitle, final ModelEnviroment modelEnviroment)
    {
        super(PeppergisDesktopBackgroundSubTile.BACKGROUND, subTitle, perTitle, UP_POSITIVE, DOWN_POSITIVE,
                UP_NEGATIVE, DOWN_NEGATIVE);
    }

    public DefaultSummaryChartDesktopBackgroundSubTile(final String title, final String subTitle,
            final String perTitle, final ModelEnviroment modelEnviroment)
    {
        super(PeppergisDesktopBackgroundSubTile.BACKGROUND, title, subTitle, perTitle, UP_POSITIVE, DOWN_POSITIVE,
                UP_NEGATIVE, DOWN_NEGATIVE);
    }
}
