/*
 * Collects polygons the user draws on the navigator in two freehand modes and paints them as
 * filled areas in a shared mark color. In FREEHAND_WITHIN, events go to the base marker renderer
 * and a finished drag is turned into a polygon by the dragged-polygon helper. In FREEHAND_HALF,
 * mouse moves and clicks go to the clicked-polygon helper, which may return finished polygons.
 * Each new polygon is wrapped by createT, appended to the polygons list and announced through
 * polygonsChanged.
 */
package de.alrevio.util.geo.swing;

import de.alrevio.util.geo.GeomAccess;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.MarkerMode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.List;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.MouseButton;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;

public abstract class FreeHandMarkerNavigatorRenderer<T extends GeomAccess<ImmutablePolygonKind>>
        extends AbstractMarkerNavigatorRenderer {

    private static final long serialVersionUID = -2192322474792778343L;

    /**
     * Default color for areas
     */
    public static final Color AREACOLOR =
            new Color(255, 127, 127, 127);

    /**
     * The color marked areas are painted in, AREACOLOR until the user chooses another.
     */
    private static Color markColor = AREACOLOR;

    /**
     * The caller's list, appended to in place, so it must be modifiable and the caller sees every
     * new polygon.
     */
    private List<T> polygons;

    private DraggedPolygonMarkerNavigatorRenderer draggedPolygonMarkerNavigatorRenderer = new DraggedPolygonMarkerNavigatorRenderer();

    private ClickedPolygonMarkerNavigatorRenderer clickedPolygonMarkerNavigatorRenderer = new ClickedPolygonMarkerNavigatorRenderer();

    /**
     * Null means fall back to the base renderer's width factor.
     */
    private Float draggedWidthFactor;
    private Float clickedWidthFactor;

    public FreeHandMarkerNavigatorRenderer(String name,
            NavigatorPanel navigatorPanel,
            Double maxUpp,
            String title,
            List<T> polygons,
            Float draggedWidthFactor,
            Float clickedWidthFactor) {
        super(name, navigatorPanel, maxUpp, title);
        this.polygons = polygons;
        this.draggedWidthFactor = draggedWidthFactor;
        this.clickedWidthFactor = clickedWidthFactor;
    }

    @Override
    public NavigatorRenderer.Paint paintOnto(Graphics2D g2d,
            Point2D.Double realBoundaryBottomLeft,
            Point2D.Double realBoundaryTopRight,
            double upp) {
        // Stored polygons are filled first, each possibly split into several areas, so the mode
        // overlay is drawn on top of them.
        g2d.setColor(getMarkColor());
        for (GeomAccess<ImmutablePolygonKind> immutablePolygon : polygons) {
            Area[] areas = PaintUtil.createPolygonArea(immutablePolygon.getGeom());
            for (Area area : areas) {
                g2d.fill(area);
            }
        }
        // Other marker modes paint only the stored polygons.
        switch (getMarkerMode()) {
            case FREEHAND_HALF:
                g2d.setColor(Color.BLUE);
                // Uses the base factor directly, bypassing this class's getWidthFactor override,
                // which serves only the dragged factor.
                float widthFactor =
                        clickedWidthFactor == null ? super.getWidthFactor() : clickedWidthFactor;
                clickedPolygonMarkerNavigatorRenderer.paintOnto(g2d,
                        realBoundaryBottomLeft,
                        realBoundaryTopRight,
                        upp,
                        widthFactor);
                break;
            case FREEHAND_WITHIN:
                super.paintOnto(g2d, realBoundaryBottomLeft, realBoundaryTopRight, upp);
                break;
        }
        // No on-top renderings and no refresh request, whatever the mode.
        return NavigatorRenderer.Paint.EMPTY;
    }

    @Override
    protected void mouseDragFinished(int x,
            int y,
            Coordinate startMark,
            Coordinate endMark,
            List<Coordinate> tracePoints,
            MarkerMode markerMode,
            int modifiers) {
        // Drags end in a polygon only in FREEHAND_WITHIN; the helper returns at most one, or none
        // if building it failed.
        switch (markerMode) {
            case FREEHAND_WITHIN:
                Collection<ImmutablePolygonKind> polys =
                        draggedPolygonMarkerNavigatorRenderer.mouseDragFinished(startMark,
                                endMark,
                                tracePoints,
                                markerMode,
                                getNavigatorPanel());
                for (ImmutablePolygonKind poly : polys) {
                    // polygonsChanged fires once per appended polygon, right after that polygon is
                    // added.
                    polygons.add(createT(poly));
                    polygonsChanged();
                }
                break;
        }

    }

    @Override
    protected void mouseDragged(int x,
            int y,
            Coordinate startMark,
            Coordinate endMark,
            List<Coordinate> tracePoints,
            MarkerMode markerMode,
            int modifiers) {
        // Intermediate drag positions are ignored in every mode; only the finished drag is
        // handled.
        switch (markerMode) {
        }
    }

    @Override
    protected void mouseMoved(int x, int y) {
        switch (getMarkerMode()) {
            case FREEHAND_HALF:
                // The pixel is converted to a coordinate for the helper, then a repaint within 1
                // ms shows the updated state.
                clickedPolygonMarkerNavigatorRenderer.mouseMoved(createCoordinateForPixel(x, y));
                getNavigatorPanel().repaint(1);
                break;
            case FREEHAND_WITHIN:
                getNavigatorPanel().repaint(1);
                break;
        }
    }

    @Override
    protected void mouseClicked(int x,
            int y,
            int clickCount,
            int modifiers,
            MouseButton mouseButton) {
        switch (getMarkerMode()) {
            case FREEHAND_HALF:
                Collection<ImmutablePolygonKind> polys =
                        clickedPolygonMarkerNavigatorRenderer.mouseClicked(createCoordinateForPixel(x,
                                y),
                                clickCount,
                                modifiers,
                                mouseButton,
                                getNavigatorPanel());
                // The helper may return any number of finished polygons for a click, including
                // none.
                for (ImmutablePolygonKind poly : polys) {
                    polygons.add(createT(poly));
                    polygonsChanged();
                }
                break;
            case FREEHAND_WITHIN:
                super.mouseClicked(x, y, clickCount, modifiers, mouseButton);
                break;
        }
    }

    @Override
    protected void mousePressed(int x, int y, int modifiers, MouseButton mouseButton) {
        // Presses reach the base renderer only in FREEHAND_WITHIN.
        switch (getMarkerMode()) {
            case FREEHAND_WITHIN:
                super.mousePressed(x, y, modifiers, mouseButton);
                break;
        }

    }

    @Override
    protected float getWidthFactor() {
        // Returns draggedWidthFactor when set, otherwise the base renderer's factor.
        if (draggedWidthFactor == null) {

            return super.getWidthFactor();
        }
        return draggedWidthFactor;
    }

    /**
     * Wraps each newly drawn polygon before it is appended to the list.
     */
    protected abstract T createT(ImmutablePolygonKind polygon);

    /**
     * Called after each append, once per new polygon.
     */
    protected abstract void polygonsChanged();

    @Override
    public void close() {
    }

    public static Color getMarkColor() {
        return markColor;
    }

    /**
     * Static, so a new color applies to every instance from its next paint on.
     */
    public static void setMarkColor(Color color) {
        markColor = color;
    }

    @Override
    protected Integer getTimerInterval() {
        return 1;
    }

}
