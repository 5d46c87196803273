/*
 * Shows at most one map point, paired with a location type, and lets the user place it with a
 * click and move it with the mouse. getGeometries hands the base renderer the point only while it
 * lies inside the visible rectangle, and drawPoint picks one of two icon renderers by the point's
 * type. The mouse handlers share the point and the dragging flag: a press within 10 pixels of the
 * point sets the flag, drags move the point, and the release sets the final position, clears the
 * flag and repaints. The mouse wheel zooms the panel.
 */
package de.alrevio.peppergis.simplebasearea.frey;

import de.alrevio.logistic.dto.LocationType;
import de.alrevio.peppergis.client.util.filter.RendererFactory;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.geo.model.Geometries;
import de.alrevio.util.geo.swing.AbstractGeometryNavigatorStaticRenderer;
import de.alrevio.util.geo.swing.renderer.IconPointRenderer;
import de.alrevio.util.geo.swing.renderer.PointRenderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.MouseManipulator;
import org.ralsarix.swing.navigator.NavigatorPanningAction;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class FreySimplePointRenderer
        extends
        AbstractGeometryNavigatorStaticRenderer<Tupel<ImmutablePoint, LocationType>, ImmutablePoint, GeomExtractor<Tupel<ImmutablePoint, LocationType>, ImmutablePoint>>
        implements MouseManipulator {
    /**
     * The one shown point as (geometry, location type); null until setPoint or a click creates it,
     * and getGeometries returns nothing while it is null.
     */
    private Tupel<ImmutablePoint, LocationType> point;

    private IconPointRenderer<Tupel<ImmutablePoint, LocationType>> streetNumberRenderer;

    private IconPointRenderer<Tupel<ImmutablePoint, LocationType>> nonExactRenderer;

    /**
     * Set by mousePressed and cleared by mouseReleased; mouseDragged and mouseReleased move the
     * point only while it is set, so a drag that starts away from the point leaves the point where
     * it is.
     */
    private boolean dragging = false;

    public FreySimplePointRenderer(String streetNumberImageUrl, String nonExactImageUrl) {
        // The extractor passed here tells the base class to use the first element of each tupel,
        // the point, as its geometry.
        super("FreySimplePointRenderer", 0, Double.MAX_VALUE, null, null, null, new PointGeomExtractor());

        this.streetNumberRenderer = createIconPointRenderer(streetNumberImageUrl);
        this.nonExactRenderer = createIconPointRenderer(nonExactImageUrl);
    }

    /**
     * A blank or malformed URL is not an error: both fall through to the factory call with a null
     * URL, and what that renderer draws is up to the factory.
     */
    protected static IconPointRenderer<Tupel<ImmutablePoint, LocationType>> createIconPointRenderer(String imageUrl) {
        try {
            if (!StringUtil.isBlank(imageUrl)) {
                return RendererFactory.getInstance().createIconPointRenderer(new URL(imageUrl));
            }
        } catch (MalformedURLException e) {
            // ignore
        }

        return RendererFactory.getInstance().createIconPointRenderer(null);
    }

    @Override
    protected Geometries<Tupel<ImmutablePoint, LocationType>> getGeometries(Coordinate bottomLeft, Coordinate topRight,
            double upp) {
        if (point == null) {
            return new Geometries<Tupel<ImmutablePoint, LocationType>>();
        }

        final double lx = bottomLeft.getX();
        final double by = bottomLeft.getY();
        final double rx = topRight.getX();
        final double ty = topRight.getY();
        final List<Tupel<ImmutablePoint, LocationType>> pointsInRect = new LinkedList<Tupel<ImmutablePoint, LocationType>>();

        final ImmutablePoint point = this.point.getElement1();
        // The point is converted into the coordinate system of the corners' factory so the
        // comparison below uses one system. The bounds are inclusive: with corners (0,0) and
        // (10,10), a point at (10,5) is still returned.
        final ImmutablePoint transformed = point.getTransformed(bottomLeft.getFactory());

        final double x = transformed.getX();
        final double y = transformed.getY();
        if (x >= lx && x <= rx && y >= by && y <= ty) {
            pointsInRect.add(this.point);
        }
        return new Geometries<Tupel<ImmutablePoint, LocationType>>(pointsInRect);
    }

    private static class PointGeomExtractor
            implements
            GeomExtractor<Tupel<ImmutablePoint, LocationType>, ImmutablePoint> {
        @Override
        public ImmutablePoint getGeom(Tupel<ImmutablePoint, LocationType> object) {
            return object.getElement1();
        }
    }

    /**
     * Replaces the point, which may be null to hide it, and asks the panel to repaint.
     */
    public void setPoint(Tupel<ImmutablePoint, LocationType> point) {
        this.point = point;
        getPanel().repaint(10);
    }

    @Override
    protected <W extends RendererProperties> void drawPoint(Graphics2D g2d,
            Tupel<ImmutablePoint, LocationType> model,
            ImmutablePoint geom,
            PointRenderer<W, Tupel<ImmutablePoint, LocationType>> pointRenderer,
            W rendererProperties,
            int cycle) {
        // Ignores the renderer chosen by the base class. street_address points get the street
        // number icon, and every other type, null included, gets the non-exact icon.
        @SuppressWarnings("unchecked")
        PointRenderer<RendererProperties, Tupel<ImmutablePoint, LocationType>> aPointRenderer =
                model.getElement2() == LocationType.street_address ? streetNumberRenderer : nonExactRenderer;
        super.drawPoint(g2d, model, geom, aPointRenderer, rendererProperties, cycle);
    }

    public Tupel<ImmutablePoint, LocationType> getPoint() {
        return point;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // Moves the existing tupel in place by replacing its first element, keeping its type. The
        // panel is repainted on release.
        if (dragging) {
            System.out.println("Drag 1");
            // Converts the mouse pixel to real map coordinates and wraps them in a coordinate from
            // the panel's own factory.
            final Point2D.Double real = getPanel().getReal(e.getX(), e.getY());
            final ImmutablePoint nP = ImmutableGeoObjectFactory.createImmutablePoint(getPanel()
                    .getCoordinateFactory().createCoordinate(real));
            if (point == null) {
                // A point created by a drag defaults to street_address, as it does on click and
                // release.
                point = new Tupel<ImmutablePoint, LocationType>(nP, LocationType.street_address);
            } else {
                point.setElement1(nP);
            }
        }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        System.out.println("Click");
        // A click creates a point only when none exists; later clicks leave the point where it is.
        if (point == null) {
            final Point2D.Double real = getPanel().getReal(e.getX(), e.getY());
            final ImmutablePoint nP = ImmutableGeoObjectFactory.createImmutablePoint(getPanel()
                    .getCoordinateFactory().createCoordinate(real));
            point = new Tupel<ImmutablePoint, LocationType>(nP, LocationType.street_address);
            getPanel().repaint(10);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        System.out.println("Press");
        if (point != null) {
            System.out.println("Press 2");
            // Measures the straight-line distance in pixels from the press to the point. For
            // example, a press at (103,104) with the point at pixel (100,100) gives tx 3, ty 4 and
            // length 5, which is within 10, so dragging starts.
            final Point2D.Double pixel = getPanel().getPixel(point.getElement1().getCoordinate());

            System.out.println(e.getX() + " - " + e.getY() + " - " + pixel.getX() + " - " + pixel.getY());
            final double tx = e.getX() - pixel.getX();
            final double ty = e.getY() - pixel.getY();
            final double length = Math.sqrt(tx * tx + ty * ty);
            if (length <= 10) {
                System.out.println("Press 3");
                dragging = true;
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Sets the final position, ends the drag and repaints, so a drag's result becomes visible
        // here.
        if (dragging) {
            final Point2D.Double real = getPanel().getReal(e.getX(), e.getY());
            final ImmutablePoint nP = ImmutableGeoObjectFactory.createImmutablePoint(getPanel()
                    .getCoordinateFactory().createCoordinate(real));
            if (point == null) {
                point = new Tupel<ImmutablePoint, LocationType>(nP, LocationType.street_address);
            } else {
                point.setElement1(nP);
            }
            dragging = false;
            getPanel().repaint(10);
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        NavigatorPanningAction.performWheelZoom(e, getPanel());
    }

}
