/*
 * Fetches a raster map for the panel's visible area from a URL built from its view bounds, and
 * draws the fetched images back onto the panel. loadImage reads the panel's bottom-left and
 * top-right bounds and converts them with the panel's coordinate factory. It sizes the request to
 * the rotated panel's bounding box, loads the image through the default Toolkit and blocks on a
 * MediaTracker until it arrives. Each result is kept with its source and destination rectangles in
 * a list capped at maxImages, which paintOnto draws oldest first. setPanel must run before
 * loadImage, because it creates the tracker and the loader.
 */
package org.ralsarix.swing.navigator;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.ImageLoader;
import org.ralsarix.swing.ImageLoaderListener;
import org.ralsarix.util.datatypes.Tupel;

public class QuickMapNavigatorRenderer extends AbstractNavigatorRenderer implements
        ImageLoaderListener {

    private Coordinate bl;
    private Coordinate tr;
    /**
     * Each entry pairs a source rectangle in image pixels and a destination rectangle in map units
     * with its image; the oldest entry is at index 0.
     */
    private List<Tupel<Tupel<Rectangle, Rectangle>, Image>> images;
    private int maxImages;
    private String quickmap;
    private ImageLoader loader;
    private MediaTracker tracker;

    public QuickMapNavigatorRenderer(String quickmap, int maxImages) {
        super("QuickMapNavigatorRenderer - " + quickmap);
        this.maxImages = maxImages;
        this.quickmap = quickmap;
        images = new ArrayList<Tupel<Tupel<Rectangle, Rectangle>, Image>>(maxImages);
    }

    @Override
    protected void setPanel(NavigatorPanel panel) {
        super.setPanel(panel);
        tracker = new MediaTracker(panel);
        loader = new ImageLoader(this);
    }

    @Override
    public void loadImage() {
        if (isActive()) {
            NavigatorPanel navigatorPanel = getPanel();

            Point2D.Double blPoint = navigatorPanel.getRealBoundaryBottomLeft();
            Point2D.Double trPoint = navigatorPanel.getRealBoundaryTopRight();

            if (blPoint == null || trPoint == null) {
                return;
            }

            CoordinateFactory navFactory = navigatorPanel.getCoordinateFactory();
            Coordinate bl = navFactory.createCoordinate(blPoint.getX(), blPoint.getY());
            Coordinate tr = navFactory.createCoordinate(trPoint.getX(), trPoint.getY());

            if (bl != null && tr != null && (!bl.equals(this.bl) || !tr.equals(this.tr))) {
                this.bl = bl;
                this.tr = tr;

                // Bounds are rounded outward, so the request covers the whole view, and
                // getUrlForCoords repeats the same rounding. For example, bl (100.4, 200.7) and tr
                // (300.2, 400.1) give left 100, top 401, right 301 and bottom 200.
                int left = (int) Math.floor(bl.getX());
                int top = (int) Math.ceil(tr.getY());
                int right = (int) Math.ceil(tr.getX());
                int bottom = (int) Math.floor(bl.getY());

                AffineTransform transform = navigatorPanel.getTransform();
                // For a rotation by p at scale f, scaleX is f times cos p and the negated shearX
                // is f times sin p, so cosp and sinp end up holding the absolute cosine and sine
                // of p.
                double fcosp = transform.getScaleX();
                double fsinp = -transform.getShearX();
                double f = Math.sqrt(Math.pow(fcosp, 2) + Math.pow(fsinp, 2));

                double cosp = Math.abs(fcosp / f);
                double sinp = Math.abs(fsinp / f);

                double panelw = navigatorPanel.getWidth();
                double panelh = navigatorPanel.getHeight();

                // h.D.g = hoehe in D, gedreht
                // b.D.h = breite in D, gedreht

                double g = panelh * cosp;
                double h = panelw * sinp;
                double i = panelw * cosp;
                double j = panelh * sinp;

                // The image size is the bounding box of the panel turned by p. An 800 by 600 panel
                // needs 800 by 600 at 0 degrees, 600 by 800 at 90 degrees, and about 989 by 989 at
                // 45 degrees.
                int imagew = (int) (i + j);
                int imageh = (int) (g + h);

                try {

                    // The URL is built before the list or the tracker is touched, so a malformed
                    // URL reaches the catch with both unchanged.
                    URL url = new URL(getUrlForCoords(bl, tr, imagew, imageh, navFactory));

                    // wenn wir ein Bild in Arbeit haben
                    if (!images.isEmpty()) {
                        // Bild entfernen aus dem Tracker
                        tracker.removeImage(images.get(images.size() - 1).getElement2());
                    }

                    // zu viele altere Bilder? -> ein altes entfernen
                    if (images.size() == maxImages) {
                        images.remove(0);
                    }

                    // getImage returns at once, and the pixels are fetched while the tracker waits
                    // on ID 1. That wait blocks loadImage until loading ends.
                    Image image = Toolkit.getDefaultToolkit().getImage(url);

                    Rectangle src = new Rectangle(0, 0, imagew, imageh);
                    // The height is bottom minus top, which is negative when tr lies above bl (200
                    // minus 401 gives -201). drawImage then flips the image vertically between
                    // these corners.
                    Rectangle dst = new Rectangle(left, top, right - left, bottom - top);
                    images.add(new Tupel<Tupel<Rectangle, Rectangle>, Image>(
                            new Tupel<Rectangle, Rectangle>(src, dst), image));

                    // Bild zum Tracker hinzufuegen
                    tracker.addImage(image, 1);
                    // blockieren, bis Bild vollstaendig geladen
                    tracker.waitForID(1);

                    // repaint mit navigatorPanel
                    navigatorPanel.repaint(10);
                } catch (Exception e) {
                    // Failures are only printed. Since bl and tr were already updated, the same
                    // view is not requested again.
                    e.printStackTrace();
                }

            }

        }
    }

    public String getUrlForCoords(Coordinate bl, Coordinate tr, int imagew, int imageh,
            CoordinateFactory factory) {
        int left = (int) Math.floor(bl.getX());
        int top = (int) Math.ceil(tr.getY());
        int right = (int) Math.ceil(tr.getX());
        int bottom = (int) Math.floor(bl.getY());
        // With the bounds above and an 800 by 600 image, this appends
        // ?left=100&right=301&top=401&bottom=200&width=800&height=600 to the quickmap base.
        return quickmap + "?left=" + left + "&right=" + right + "&top=" + top + "&bottom=" + bottom
                + "&width=" + imagew + "&height=" + imageh;
    }

    @Override
    public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
    }

    @Override
    public Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight,
            double upp) {

        loader.waitlonger();

        // create a shallow copy of the image list
        ArrayList<Tupel<Tupel<Rectangle, Rectangle>, Image>> imagesClone = new ArrayList<Tupel<Tupel<Rectangle, Rectangle>, Image>>(
                images);

        Rectangle src;
        Rectangle dst;
        Image image;
        // The loop walks a copy, so loadImage adding or evicting entries meanwhile does not change
        // the list being drawn.
        for (Tupel<Tupel<Rectangle, Rectangle>, Image> tupel : imagesClone) {
            src = tupel.getElement1().getElement1();
            dst = tupel.getElement1().getElement2();
            image = tupel.getElement2();
            g2d.drawImage(image, dst.x, dst.y, dst.x + dst.width, dst.y + dst.height, src.x, src.y,
                    src.x + src.width, src.y + src.height, null);
        }

        return Paint.EMPTY;
    }
}
