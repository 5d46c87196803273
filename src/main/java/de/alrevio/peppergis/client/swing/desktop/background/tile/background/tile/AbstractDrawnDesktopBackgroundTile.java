/*
 * Renders a fixed 225 by 225 pixel dashboard tile in Swing and keeps its data current. The
 * constructor stores the key, icon and title, triggers a first refresh and starts a repeating
 * Swing timer that calls refresh() at the subclass's interval. Each refresh runs the subclass's
 * refreshInternal() on a new background thread and then asks for a repaint. paint() draws the
 * shared background, border, module symbol, corner icon and title, then hands the area below this
 * header to the subclass's drawMain(). Clicks reach the subclass only while isClickable() is true,
 * and close() stops the timer.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile;

import de.alrevio.image.Images;
import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameter;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Collections;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.ralsarix.swing.desktop.DesktopBackgroundTile;

public abstract class AbstractDrawnDesktopBackgroundTile<T extends BackgroundTileParameter> extends JPanel
        implements
            DesktopBackgroundTile<PeppergisDesktopBackgroundTileKey<T>>
{

    private static final long serialVersionUID = 78940603001381025L;

    /**
     * Small trend icons are rendered at ICON_WIDTH by ICON_HEIGHT, that is 32 by 16 pixels,
     * through getImageIcon.
     */
    protected static final int ICON_HEIGHT = 16;

    protected static final int ICON_WIDTH = 32;

    protected static final Color DEFAULT_COLOR = new Color(22, 26, 59); // dunkelblau

    /**
     * Both background images are rendered at the tile's full 225 by 225 size, so paint() draws
     * them at the origin without scaling; the clickable variant is used whenever isClickable()
     * returns true.
     */
    protected static final Image BACKGROUND = SvgUtil.getSvgImage(
            "/images/desktopbackground/background.svg",
            225,
            225);

    protected static final Image BACKGROUND_CLICK = SvgUtil.getSvgImage(
            "/images/desktopbackground/background_clickable.svg",
            225,
            225);

    /**
     * getChartIcon chooses among these four arrows from the direction of change and from whether a
     * rise counts as good.
     */
    private static final Image UP_POSITIVE = getImageIcon("chart_up_positive_small.svg");

    private static final Image UP_NEGATIVE = getImageIcon("chart_up_negative_small.svg");

    private static final Image DOWN_POSITIVE = getImageIcon("chart_down_positive_small.svg");

    private static final Image DOWN_NEGATIVE = getImageIcon("chart_down_negative_small.svg");

    protected static final Font TITLE_FONT;

    protected static final Font SUB_TITLE_FONT;

    protected static final Font VALUE_FONT;

    protected static final Font LABEL_FONT;

    /**
     * Fonts come from classpath resources; a missing or malformed file is rethrown unchecked, so
     * class initialization fails and no tile of any subclass can be created. The sub title and
     * label fonts are 15 pt and the value font is 24 pt, and paint() derives an 18 pt title from
     * TITLE_FONT.
     */
    static
    {
        try
        {
            TITLE_FONT = Font.createFont(Font.TRUETYPE_FONT,
                    AbstractDrawnDesktopBackgroundTile.class.getResourceAsStream("/fonts/arial_bold.ttf"));
            SUB_TITLE_FONT = TITLE_FONT.deriveFont(15f);
            VALUE_FONT = TITLE_FONT.deriveFont(24f);
            LABEL_FONT = Font.createFont(Font.TRUETYPE_FONT,
                    AbstractDrawnDesktopBackgroundTile.class.getResourceAsStream("/fonts/DejaVuSansCondensed.ttf"))
                    .deriveFont(15f);
        }
        catch (final FontFormatException | IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Resolves the name under the desktop background image folder and renders it at 32 by 16
     * pixels.
     */
    protected static Image getImageIcon(final String name)
    {
        return SvgUtil.getSvgImage("/images/desktopbackground/" + name, ICON_WIDTH, ICON_HEIGHT);
    }

    private ImageIcon icon;

    private String title;

    private PeppergisDesktopBackgroundTileKey<T> key;

    private ModelEnviroment modelEnviroment;

    private Timer timer;

    /**
     * The key is stored before refresh() because refresh() reads getKey() to name its thread. The
     * timer delay is in milliseconds, so an interval of 60 seconds becomes 60000.
     */
    public AbstractDrawnDesktopBackgroundTile(final PeppergisDesktopBackgroundTileKey<T> key, final ImageIcon icon,
            final String title)
    {
        setSize(225, 225);
        setPreferredSize(new Dimension(225, 225));
        this.icon = icon;
        this.title = title;
        this.key = key;
        modelEnviroment = new ModelEnviroment(this, new PeppergisModuleContext(Collections.emptySet(), Collections
                .singleton(PeppergisModuleContext.Flag.DASHBOARD)));

        refresh();
        timer = new Timer(getRefreshIntervalInSeconds() * 1000, new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                refresh();
            }
        });
        timer.setRepeats(true);
        timer.start();
        // Every click reaches this listener but is forwarded to the subclass's mouseClicked() only
        // while isClickable() holds, which matches the background variant that paint() shows.
        addMouseListener(new MouseAdapter()
        {

            @Override
            public void mouseClicked(MouseEvent e)
            {
                super.mouseClicked(e);
                if (isClickable())
                {
                    AbstractDrawnDesktopBackgroundTile.this.mouseClicked();
                }
            }
        });
    }

    /**
     * Called on the event dispatch thread for each click on a clickable tile.
     */
    protected abstract void mouseClicked();

    protected String getTitle()
    {
        return title;
    }

    /**
     * Layout follows the larger of the module symbol and the corner icon, since iconWidth and
     * iconHeight start at zero and take the larger size found. For example, with no module symbol
     * and a 24 by 24 icon, the title starts at x 44 with a baseline of 39 minus half the font
     * height.
     */
    @Override
    public void paint(Graphics g)
    {
        super.paint(g);

        final Graphics2D g2d = (Graphics2D) g;

        // Hintergrund
        g2d.drawImage(isClickable() ? BACKGROUND_CLICK : BACKGROUND, 0, 0, null);

        // Rand
        g2d.setColor(Color.BLACK);
        g2d.setStroke(new BasicStroke(1));
        // drawRect covers width plus one pixel, so 224 puts the outline on the last pixel row and
        // column of the 225 pixel tile.
        g2d.drawRect(0, 0, 224, 224);

        // Rest
        final int relX = 10;
        int relY = 20;
        int iconWidth = 0;
        int iconHeight = 0;

        // Modul Symbol
        final PeppergisModule peppergisModule = getModule();
        // Modules without a symbol yield null, which leaves the icon sizes at zero and moves the
        // title left to x 20.
        Image moduleImage = getModuleImage(peppergisModule);
        if (moduleImage != null)
        {
            moduleImage = moduleImage.getScaledInstance(30, 30, Image.SCALE_SMOOTH);
            g2d.drawImage(moduleImage, 10, 10, null);
            iconWidth = moduleImage.getWidth(null);
            iconHeight = moduleImage.getHeight(null);
        }

        // Icon
        if (icon != null)
        {
            int width = icon.getIconWidth();
            // The icon is right-aligned with a 10 pixel margin; a 24 pixel wide icon is drawn at x
            // 191.
            g2d.drawImage(icon.getImage(), 225 - (10 + width), 10, null);
            iconWidth = Math.max(width, iconWidth);
            iconHeight = Math.max(iconHeight, icon.getIconHeight());
        }

        String title = getTitle();
        // Titel
        if (title != null)
        {
            int x = iconWidth > 0 ? iconWidth + 20 : 20;
            g2d.setFont(TITLE_FONT.deriveFont(18f));
            g2d.setColor(DEFAULT_COLOR);
            // Centres the baseline on the icon row: half the icon height plus 7 is added to the
            // base of 20, and when an image is present half the font height is subtracted again.
            int y = relY + iconHeight / 2 + 7;
            if (iconHeight > 0)
            {
                y -= g2d.getFontMetrics().getHeight() / 2;
            }
            g2d.drawString(title, x, y);
            if (iconHeight <= 0)
            {
                relY = 40;
            }
        }

        // The content offset is recomputed from the icon height whether or not a title exists, so
        // drawMain() starts 30 pixels plus the icon height down, which is 54 for a 24 pixel icon
        // and 50 when no image is shown.
        relY = 30 + iconHeight;
        if (iconHeight <= 0)
        {
            relY += 20;
        }
        drawMain(g2d, relX, relY);
    }

    /**
     * Maps each module to its menu image. A null module, the default branch and the DASHBOARD,
     * GOODS_CONTROL and TIME_TRACKER modules all give null, which paint() treats as no symbol.
     */
    private Image getModuleImage(final PeppergisModule peppergisModule)
    {
        if (peppergisModule != null)
        {
            switch (peppergisModule)
            {
            case AREA_ADMIN:
                return Images.getMenuGebietsverwaltungpngImage();
            case AREA_MANAGER:
                return Images.getMenuLogistik2_dpngImage();
            case AREA_POI_MANAGER:
                return Images.getMenuLogistikmanagerpngImage();
            case CRM:
                return Images.getMenuCrmpngImage();
            case CUSTOMER:
                return Images.getMenuKundenverwaltungpngImage();
            case DASHBOARD:
                return null;
            case DATE_MANAGER:
                return Images.getMenuDatenverwaltungpngImage();
            case DISTRIBUTION_ORDER:
                return Images.getMenuVerteilsauftraegepngImage();
            case GOODS_CONTROL:
                return null;
            case LETTER_MANAGER:
                return Images.getMenuBriefverwaltungpngImage();
            case MARKET_1:
                return Images.getMenuMarketpngImage();
            case OBJECTIONS:
                return Images.getMenuReklamationenpngImage();
            case STAFF:
                return Images.getMenuPersonalverwaltungpngImage();
            case STATISTICS:
                return Images.getMenuStatistikenpngImage();
            case STOP:
                return Images.getMenuAuftraegepngImage();
            case SUBSCRIPTION_MANAGER:
                return Images.getMenuAboverwaltungpngImage();
            case TIME_TRACKER:
                return null;
            case TOUR_MANAGER:
                return Images.getMenuLogistik1_dpngImage();
            case TOUR_PLANNING:
                return Images.getMenuMultitourenpngImage();
            case WAGE_DELTA:
                return Images.getMenuLohndelta_dpngImage();
            default:
                break;

            }
        }
        return null;
    }

    @Override
    public PeppergisDesktopBackgroundTileKey<T> getKey()
    {
        return key;
    }

    /**
     * Draws the tile body; relX is 10 and relY is the first free row below the header as computed
     * in paint().
     */
    protected abstract void drawMain(Graphics2D g2d, int relX, int relY);

    /**
     * Each call starts a separate thread named after the key's type plus -Tile-Refreshing-Thread,
     * so refreshInternal() runs off the event dispatch thread and may block. repaint(1) then
     * schedules a repaint within one millisecond, which Swing performs on the event dispatch
     * thread. Timer calls do not wait for earlier refresh threads to finish.
     */
    public void refresh()
    {
        final String threadName = getKey().getType().name() + "-Tile-Refreshing-Thread";
        new Thread(new Runnable() {

            @Override
            public void run()
            {
                AbstractDrawnDesktopBackgroundTile.this.refreshInternal();
                AbstractDrawnDesktopBackgroundTile.this.repaint(1);
            }
        }, threadName).start();
    }

    /**
     * Loads the tile's data on a background thread; any state it writes is read later by paint()
     * on the event dispatch thread.
     */
    protected abstract void refreshInternal();

    /**
     * 
     * @return Interval in Sekunden
     */
    protected abstract int getRefreshIntervalInSeconds();

    /**
     * The module whose symbol paint() shows in the upper left; null is accepted and shows no
     * symbol.
     */
    protected abstract PeppergisModule getModule();

    /**
     * Read on every paint and every click, so a change in its result takes effect at the next
     * repaint.
     */
    protected abstract boolean isClickable();

    protected ModelEnviroment getModelEnviroment()
    {
        return modelEnviroment;
    }

    @Override
    public Component getComponent()
    {
        return this;
    }

    /**
     * Drawn tiles keep their fixed 225 pixel size, so the cell sizes passed in are ignored.
     */
    @Override
    public void setInnerSizes(int tileWidth, int tileHeight)
    {
    }

    @Override
    public boolean isAllowed()
    {
        return true;
    }

    @Override
    public boolean last()
    {
        return false;
    }

    /**
     * A drawn tile has no sub tiles and fills a single cell of the grid.
     */
    @Override
    public int getRows()
    {
        return 1;
    }

    @Override
    public int getCols()
    {
        return 1;
    }

    /**
     * Picks a small arrow from the change between the two values; upward says whether a rise is
     * good. With upward true, 5 to 3 gives DOWN_NEGATIVE, while 3 to 5 or equal values give
     * UP_POSITIVE. With upward false, 3 to 5 gives UP_NEGATIVE, while 5 to 3 or equal values give
     * DOWN_POSITIVE.
     */
    protected Image getChartIcon(final double oldValue, final double newValue, final boolean upward)
    {
        if (upward)
        {
            return newValue < oldValue ? DOWN_NEGATIVE : UP_POSITIVE;

        }
        else
        {
            return oldValue < newValue ? UP_NEGATIVE : DOWN_POSITIVE;
        }
    }

    /**
     * Stops further scheduled refreshes; a refresh thread already started still runs to its end
     * and requests its repaint.
     */
    @Override
    public void close()
    {
        timer.stop();
    }

    /**
     * Returns the parameters carried by the key this tile was created with.
     */
    protected T getParam()
    {
        return key.getParams();
    }

}
