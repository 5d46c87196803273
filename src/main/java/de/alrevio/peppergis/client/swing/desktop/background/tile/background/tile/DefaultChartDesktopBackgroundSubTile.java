/*
 * Base class for chart sub tiles that supplies the shared sub tile background and four 63 by 80
 * pixel trend arrow images to the library's ChartDesktopBackgroundSubTile. The three constructors
 * differ only in whether an icon and a title are passed on, and subclasses provide the chart
 * content.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import javax.swing.ImageIcon;

import org.ralsarix.swing.desktop.ChartDesktopBackgroundSubTile;

public abstract class DefaultChartDesktopBackgroundSubTile extends ChartDesktopBackgroundSubTile
{

    private static final long serialVersionUID = 3254050659155588170L;

    /**
     * The arrow images are rendered once, when the class loads, at 63 by 80 pixels and are shared
     * by every instance.
     */
    private static final int CHART_HEIGHT = 80;

    private static final int CHART_WIDTH = 63;

    private static final ImageIcon UP_POSITIVE = SvgUtil.getSvgImageIcon(
            "/images/desktopbackground/chart_up_positive.svg",
            CHART_WIDTH,
            CHART_HEIGHT);

    private static final ImageIcon UP_NEGATIVE = SvgUtil.getSvgImageIcon(
            "/images/desktopbackground/chart_up_negative.svg",
            CHART_WIDTH,
            CHART_HEIGHT);

    private static final ImageIcon DOWN_POSITIVE = SvgUtil.getSvgImageIcon(
            "/images/desktopbackground/chart_down_positive.svg",
            CHART_WIDTH,
            CHART_HEIGHT);

    private static final ImageIcon DOWN_NEGATIVE = SvgUtil.getSvgImageIcon(
            "/images/desktopbackground/chart_down_negative.svg",
            CHART_WIDTH,
            CHART_HEIGHT);

    /**
     * The superclass receives the images in the order up positive, down positive, up negative,
     * down negative, which differs from their declaration order here. A new constructor must keep
     * the superclass's order, or the arrows will be swapped.
     */
    public DefaultChartDesktopBackgroundSubTile(final ImageIcon icon, final String title,
            final String subTitle, final ModelEnviroment modelEnviroment)
    {
        super(PeppergisDesktopBackgroundSubTile.BACKGROUND, icon, title, subTitle, UP_POSITIVE, DOWN_POSITIVE,
                UP_NEGATIVE, DOWN_NEGATIVE);
    }

    public DefaultChartDesktopBackgroundSubTile(final String subTitle,
            final ModelEnviroment modelEnviroment)
    {
        super(PeppergisDesktopBackgroundSubTile.BACKGROUND, subTitle, UP_POSITIVE, DOWN_POSITIVE, UP_NEGATIVE,
                DOWN_NEGATIVE);
    }

    public DefaultChartDesktopBackgroundSubTile(final String title, final String subTitle,
            final ModelEnviroment modelEnviroment)
    {
        super(PeppergisDesktopBackgroundSubTile.BACKGROUND, title, subTitle, UP_POSITIVE, DOWN_POSITIVE, UP_NEGATIVE,
                DOWN_NEGATIVE);
    }
}
