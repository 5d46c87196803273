/*
 * Opens a demo window in which a NavigatorPanel shows OpenStreetMap tiles with a test overlay on
 * top. main builds the tile renderer from the JVM system properties and adds this renderer after
 * it. paintOnto draws three closed rings of test points that come from different coordinate
 * factories, converting each point into the panel's coordinate system. Each vertex gets a white
 * disc with a black outline, and each ring's edges get their own colour. Sizes scale with upp.
 */
package org.ralsarix.swing.navigator;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import javax.swing.JFrame;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.GeoDecimalFactory;
import org.ralsarix.math.projection.MercatorFactory;
import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.math.projection.Wgs84Factory;

/**
 * Renders the test coordinates as circles connected by lines
 */
public class OsmNavigatorRendererTest extends AbstractNavigatorRenderer {

    public OsmNavigatorRendererTest() {
        super("OsmNavigatorRendererTest");
    }

    @Override
    public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
    }

    /**
     * Three closed rings: the first mixes WGS84 and GeoDecimal points, and the other two are
     * Mercator outlines in 400000-unit steps, the third starting at a vertex of the second.
     */
    public static final Coordinate[][] TEST_COORDS = {{
            Wgs84Factory.INSTANCE.createCoordinate(11.591944d, 48.152778d),
            GeoDecimalFactory.INSTANCE.createCoordinate(1337717d, 5251622d),

            Wgs84Factory.INSTANCE.createCoordinate(9.983333d, 53.561111d),
            GeoDecimalFactory.INSTANCE.createCoordinate(695815d, 5094135d)},
        {
            MercatorFactory.INSTANCE.createCoordinate(600000d, 5600000d),
            MercatorFactory.INSTANCE.createCoordinate(-200000d, 5600000d),
            MercatorFactory.INSTANCE.createCoordinate(-200000d, 5200000d),
            MercatorFactory.INSTANCE.createCoordinate(200000d, 5200000d),

            MercatorFactory.INSTANCE.createCoordinate(200000d, 6000000d),
            MercatorFactory.INSTANCE.createCoordinate(1000000d, 6000000d),
            MercatorFactory.INSTANCE.createCoordinate(1000000d, 6400000d),
            MercatorFactory.INSTANCE.createCoordinate(600000d, 6400000d)},
        {
            MercatorFactory.INSTANCE.createCoordinate(1000000d, 6400000d),
            MercatorFactory.INSTANCE.createCoordinate(1400000d, 6400000d),
            MercatorFactory.INSTANCE.createCoordinate(1400000d, 7200000d),
            MercatorFactory.INSTANCE.createCoordinate(2200000d, 7200000d),

            MercatorFactory.INSTANCE.createCoordinate(2200000d, 7600000d),
            MercatorFactory.INSTANCE.createCoordinate(1800000d, 7600000d),
            MercatorFactory.INSTANCE.createCoordinate(1800000d, 6800000d),
            MercatorFactory.INSTANCE.createCoordinate(1000000d, 6800000d)}};

    @Override
    public Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
            Point2D.Double realBoundaryTopRight, double upp) {

        final Color[] colors = {Color.RED, Color.BLUE, Color.GREEN};
        // The stroke width and circle sizes are multiples of upp, so they follow the resolution
        // the panel passes in.
        g2d.setStroke(new BasicStroke((float) (upp * 3d)));

        final CoordinateFactory factory = getPanel().getCoordinateFactory();

        // The first pass draws every vertex as a disc of radius 10*upp, centred on the converted
        // point.
        for (Coordinate[] element : TEST_COORDS) {
            for (int i = 0; i < element.length; i++) {
                // Each point is converted into the panel's coordinate system, whichever factory
                // created it.
                Coordinate userspace = factory.createCoordinate(element[i]);
                g2d.setColor(Color.WHITE);
                g2d.fill(new Ellipse2D.Double(userspace.getX() - upp * 10d, userspace.getY() - upp * 10d, upp * 20d, upp * 20d));
                g2d.setColor(Color.BLACK);
                g2d.draw(new Ellipse2D.Double(userspace.getX() - upp * 10d, userspace.getY() - upp * 10d, upp * 20d, upp * 20d));
            }
        }

        // The second pass outlines each ring in its own colour; colors has exactly one entry per
        // row of TEST_COORDS, so a new row needs another colour.
        for (int t = 0; t < TEST_COORDS.length; t++) {
            g2d.setColor(colors[t]);
            for (int i = 0; i < TEST_COORDS[t].length; i++) {
                // (i + 1) % length wraps the last vertex back to the first and so closes the ring:
                // with 4 points, i = 3 joins points 3 and 0.
                Coordinate userspace1 = factory.createCoordinate(TEST_COORDS[t][(i + 1) % TEST_COORDS[t].length]);
                Coordinate userspace2 = factory.createCoordinate(TEST_COORDS[t][i]);
                g2d.drawLine((int) userspace1.getX(), (int) userspace1.getY(), (int) userspace2.getX(), (int) userspace2.getY());
            }
        }

        return Paint.EMPTY;
    }

    /**
     * Built from the system properties, so tileserver.maphost and tileserver.localcache can be
     * passed as -D options.
     */
    private static AbstractNavigatorRenderer orenderer = new OsmNavigatorRenderer(System.getProperties());
    private static OsmNavigatorRendererTest drenderer = new OsmNavigatorRendererTest();

    public static void main(String[] args) {
        final JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        frame.getContentPane().setLayout(new BorderLayout());
        final NavigatorPanel navigator = new NavigatorPanel(TEST_COORDS[0][0], OpenStreetmapViewFactory.INSTANCE,
                null);
        navigator.addRenderer(orenderer);
        navigator.addRenderer(drenderer);
        navigator.setPanning(true);
        frame.getContentPane().add(navigator, BorderLayout.CENTER);

        frame.setSize(800, 600);

        // Waits about a second, then recentres on the first test coordinate; an interrupted sleep
        // only shortens the wait.
        new Thread() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                navigator.gotoCoordinate(TEST_COORDS[0][0]);
            }
        }.start();

        frame.setVisible(true);
    }
}
