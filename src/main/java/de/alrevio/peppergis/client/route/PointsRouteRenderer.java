/*
 * Draws a route line plus start and end markers on a NavigatorPanel and turns mouse clicks into
 * start or end points, depending on the mode. The mode is set from outside and gates both painting
 * and click handling. INACTIVE hides everything, NONE draws but ignores clicks, and START or END
 * make a click set that point. Each setter of start, end or line recenters the map on the known
 * points and repaints, and clear drops all three. The two marker images are loaded once, when the
 * class is initialized.
 */
package de.alrevio.peppergis.client.route;

import de.alrevio.peppergis.client.gui.renderer.SolidLineRenderer;
import de.alrevio.peppergis.client.manager.ManagerPointRenderer;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.DefaultMouseManipulator;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener;

/**
 * Renderer zum Darstellen einer Route.
 */
public class PointsRouteRenderer extends DefaultMouseManipulator implements NavigatorRenderer {

    /** Start-Image zum Zeichnen der Route auf die Karte. */
    private static final Image TOUR_START_IMAGE;

    /** End-Image zum Zeichnen der Route auf die Karte. */
    private static final Image TOUR_END_IMAGE;

    static {
        // If either image cannot be read, class initialization fails, and the renderer cannot be
        // used anywhere in the program.
        try {
            TOUR_START_IMAGE = ImageIO.read(PointsRouteRenderer.class
                    .getResourceAsStream("/images/tour/tour_start.png"));
            TOUR_END_IMAGE = ImageIO.read(PointsRouteRenderer.class
                    .getResourceAsStream("/images/tour/tour_end.png"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Modus für UI-Steuerung. */
    protected static enum Mode {
        INACTIVE,
        NONE,
        START,
        END
    }

    /** Sortierung. */
    private int sortOrder;

    /** Startpunkt. */
    private ImmutablePoint start;

    /** Endpunkt. */
    private ImmutablePoint end;

    /** Linie der Route. */
    private ImmutableLineString lineString;

    /** Anzuzeigendes NavigatorPanel. */
    private NavigatorPanel navigatorPanel;

    /** Modus für UI-Steuerung. */
    private Mode mode;

    /**
     * Renderer zum Darstellen einer Route.
     * 
     * @param navigatorPanel Anzuzeigendes NavigatorPanel
     * @param sortOrder Sortierung
     */
    public PointsRouteRenderer(NavigatorPanel navigatorPanel, int sortOrder) {
        super();
        this.sortOrder = sortOrder;
        // The renderer starts INACTIVE, so nothing is drawn and clicks are ignored until setMode
        // is called.
        this.mode = Mode.INACTIVE;
        this.setNavigatorPanel(navigatorPanel);
    }

    @Override
    public Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft,
            Point2D.Double realBoundaryTopRight, double upp) {
        // The line is drawn first, then the end marker, then the start marker. Where markers
        // overlap, the start marker lies on top.
        if (isActive()) {
            ManagerPointRenderer mpr = new ManagerPointRenderer(g2d, upp,
                    this.navigatorPanel.getCoordinateFactory(), null);
            if (lineString != null) {
                SolidLineRenderer solidLineRenderer = new SolidLineRenderer(upp, false,
                        this.navigatorPanel.getCoordinateFactory());
                solidLineRenderer.render(g2d, lineString, Color.BLACK, 2.0f);
            }
            if (end != null) {
                mpr.drawImage(end, TOUR_END_IMAGE);
            }
            if (start != null) {
                mpr.drawImage(start, TOUR_START_IMAGE);
            }
        }
        // Everything is drawn directly onto g2d, and Paint.EMPTY is returned whether or not the
        // renderer is active.
        return Paint.EMPTY;
    }

    /**
     * Nothing is prepared in advance; all drawing work happens in paintOnto.
     */
    @Override
    public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight,
            double upp) {
    }

    @Override
    public boolean isActive() {
        return this.mode != Mode.INACTIVE;
    }

    /**
     * Setze aktuellen Modus.
     * 
     * @param mode gewünschter Modus
     */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
        this.navigatorPanel = navigatorPanel;
    }

    @Override
    public String getName() {
        return "route-planner-renderer";
    }

    /**
     * Listeners are not stored, so none is ever notified.
     */
    @Override
    public void addNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
    }

    @Override
    public void removeNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
    }

    @Override
    public void close() {
        // Closing only hides the renderer; the start point, end point and line are kept.
        this.mode = Mode.INACTIVE;
    }

    @Override
    public int getSortOrder() {
        return this.sortOrder;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // In NONE mode a point is still computed but then ignored by the default branch.
        if (isActive()) {
            final ImmutablePoint ip = createPoint(e.getX(), e.getY());
            switch (this.mode) {
                case START:
                    setStart(ip);
                    break;
                case END:
                    setEnd(ip);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Konvertiere Bildschirmkoordinaten in einen Kartenpunkt.
     * @param x X-Koordinate
     * @param y Y-Koordinate
     * @return Punkt zur Anzeige auf der Karte
     */
    private ImmutablePoint createPoint(int x, int y) {
        // getReal converts the panel's pixel position into map coordinates, so created points use
        // the panel's coordinate factory.
        final Point2D.Double point = this.navigatorPanel.getReal(new Point2D.Double(x, y));
        final Coordinate c = this.navigatorPanel.getCoordinateFactory().createCoordinate(point.x,
                point.y);
        return ImmutableGeoObjectFactory.createImmutablePoint(c);
    }

    /** Setzt Mapanzeige zurück.*/
    public void clear() {
        this.lineString = null;
        this.start = null;
        this.end = null;
        this.navigatorPanel.repaint(10);
    }

    /** Zentriere die bekannte Route auf der Karte.*/
    private void center() {
        // center collects the line's vertices plus the start and end points, with duplicates
        // removed. The map is centered only when more than two distinct coordinates exist.
        // Example: with only a start and an end there are 2, so the map is just repainted. Once a
        // line adds any other vertex, the map is centered on all points.
        final Collection<ImmutablePoint> points = this.lineString == null ? new HashSet<ImmutablePoint>()
                : new HashSet<>(this.lineString.getCoordinates());
        if (this.start != null) {
            points.add(this.start);
        }
        if (this.end != null) {
            points.add(this.end);
        }
        final Collection<Coordinate> cs = points.stream().map(p -> p.getCoordinate())
                .collect(Collectors.toSet());
        if (cs.size() > 2) {
            this.navigatorPanel.center(cs, 1);
        }
        // The repaint runs even when the map is not recentered, so a changed marker always shows.
        this.navigatorPanel.repaint(10);
    }

    /**
     * Setze dargestellten Startpunkt.
     * @param start dargestellter Startpunkt
     */
    public void setStart(ImmutablePoint start) {
        // The point is stored before center runs, so the new point is included in the centering.
        this.start = start;
        center();
    }

    /**
     * Setze dargestellten Endpunkt.
     * @param end dargestellter Endpunkt
     */
    public void setEnd(ImmutablePoint end) {
        this.end = end;
        center();
    }

    /**
     * Setze dargestellte Linie.
     * @param lineString dargestellte Linie
     */
    public void setLineString(ImmutableLineString lineString) {
        // A null line is allowed and removes the drawn line. The map is then recentered on the
        // remaining points only.
        this.lineString = lineString;
        center();
    }

}
