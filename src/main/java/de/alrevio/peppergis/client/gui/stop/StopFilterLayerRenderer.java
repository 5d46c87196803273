/*
 * Draws a list of stops as labelled black markers on a navigator map, highlights those found in
 * the add or remove sets given at construction, and shows a text box for the stop under the mouse.
 * setCurrentStops turns the stops into projected points and area rectangles. paintOnto then draws
 * points that overlap each other as one group and records each drawn stop's rectangle, which
 * doMouseMoved hit-tests to choose the hover stop for the next paint. setNavigatorPanel must be
 * called before setCurrentStops, paintOnto or setActive, since each of them reads the panel.
 */
package de.alrevio.peppergis.client.gui.stop;

import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.manager.ManagerPointRenderer;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.util.GeoUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActivateEvent;
import org.ralsarix.swing.navigator.listener.NavigatorRendererActiveListener;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class StopFilterLayerRenderer implements NavigatorRenderer {

    private NavigatorPanel navigatorPanel;
    /**
     * Each entry holds the display label, the point already projected with the panel's coordinate
     * factory, and the stop; setCurrentStops rebuilds the whole set.
     */
    private Set<Tripel<String, ImmutablePoint, StopModel>> currentPoints;
    /**
     * Rectangle of each stop drawn in the latest paint, cleared at the start of every paintOnto
     * and searched by doMouseMoved.
     */
    private Map<StopModel, Rectangle2D.Double> drawedStopsOnMap = new HashMap<StopModel, Rectangle2D.Double>();
    /**
     * Stop under the mouse and the centre of its drawn rectangle, or null when there is none;
     * paintOnto draws an info box for it.
     */
    private Tupel<StopModel, Point2D.Double> mouseMoved;
    private Set<Coordinate> areaRectangles;
    private boolean isWithStack;
    private boolean active;
    /**
     * Stops in either set are drawn as selected; the sets are kept by reference, so their owner's
     * later changes show on the next paint.
     */
    private Set<StopModel> forAdd;
    private Set<StopModel> forRemove;
    private List<NavigatorRendererActiveListener> navigatorPanelActiveListeners = new ArrayList<NavigatorRendererActiveListener>();
    private int sortOrder = NavigatorRenderer.SORT_ORDER_STOP;

    public StopFilterLayerRenderer(boolean active, Set<StopModel> forAdd, Set<StopModel> forRemove) {
        this.currentPoints = new HashSet<>();
        this.areaRectangles = new HashSet<>();
        this.isWithStack = true;
        this.active = active;
        this.forAdd = forAdd;
        this.forRemove = forRemove;
    }

    @Override
    public Paint paintOnto(Graphics2D g2d, java.awt.geom.Point2D.Double realBoundaryBottomLeft, java.awt.geom.Point2D.Double realBoundaryTopRight,
            double upp) {
        // Margin is 35 * upp^0.8 map units, which is 35 * upp^-0.2 pixels: at upp 1 it is 35, and
        // at upp 32 it is 35 * 16 = 560 units, or 17.5 pixels.
        double margin = 35 * Math.pow(upp, -0.2) * upp;

        // The subclass only changes selection: a stop counts as selected when it is in forAdd or
        // in forRemove, with no difference between the two.
        ManagerPointRenderer pointRenderer = new ManagerPointRenderer(g2d, upp, navigatorPanel.getCoordinateFactory(), null) {
            @Override
            protected Map<DefaultPointRenderer.SelectionMode, Boolean> isSelected(Object object) {
                AtomicBoolean ab = new AtomicBoolean(false);
                if (forAdd.contains(object)) {
                    ab.set(true);
                }
                if (forRemove.contains(object)) {
                    ab.set(true);
                }
                return new HashMap<DefaultPointRenderer.SelectionMode, Boolean>() {
                    private static final long serialVersionUID = 8503418228714192607L;

                    {
                        put(DefaultPointRenderer.SelectionMode.DEFAULT, ab.get());
                    }
                };
            }
        };

        // Cleared first so that stops which are no longer drawn cannot be hit by doMouseMoved.
        drawedStopsOnMap.clear();
        Set<Tripel<String, ImmutablePoint, StopModel>> drawedPoints = new HashSet<>();
        // Each point not yet drawn becomes the base of a group with every undrawn point that
        // overlaps it, and the whole group is then marked drawn. Overlap is tested only against
        // the base: if A overlaps B and B overlaps C but not A, and A comes first, the groups are
        // {A, B} and {C}.
        for (Tripel<String, ImmutablePoint, StopModel> point : currentPoints) {
            if (drawedPoints.contains(point)) {
                continue;
            }
            Set<Tripel<String, ImmutablePoint, StopModel>> overlappedPoints = getOverlappedPoint(point, drawedPoints, margin);
            drawPoints(margin, pointRenderer, overlappedPoints);
            drawedPoints.addAll(overlappedPoints);
        }
        if (mouseMoved != null && mouseMoved.getElement1() != null) {
            String text = StopModelUtil.getDisplayString(mouseMoved.getElement1());
            Coordinate coordinate = navigatorPanel.getCoordinateFactory().createCoordinate(mouseMoved.getElement2());
            pointRenderer.drawInfoBox(CollectionUtil.buildArrayList(new String[]{text}), coordinate, Color.BLACK, 11d * upp);
        }
        return Paint.EMPTY;
    }

    /**
     * Each key carries its own stop, so stops at the same point keep separate entries. The
     * rectangles returned by the chosen stacked or unstacked call are merged into
     * drawedStopsOnMap.
     */
    private void drawPoints(double margin, ManagerPointRenderer pointRenderer, Set<Tripel<String, ImmutablePoint, StopModel>> overlappedPoints) {
        Map<Tripel<String, Color, StopModel>, ImmutablePoint> pointsForDraw = new HashMap<>();
        for (Tripel<String, ImmutablePoint, StopModel> point : overlappedPoints) {
            pointsForDraw.put(new Tripel<String, Color, StopModel>(point.getElement1(), Color.BLACK, point.getElement3()), point.getElement2());
        }

        Map<StopModel, java.awt.geom.Rectangle2D.Double> drawStops;
        if (isWithStack) {
            drawStops = pointRenderer.drawStopsWithStack(pointsForDraw, margin, null, false, false);
        } else {
            drawStops = pointRenderer.drawStopsWithOutStack(pointsForDraw, margin, null, false, false);
        }
        drawedStopsOnMap.putAll(drawStops);
    }

    /**
     * The result always contains basePoint itself, and points already drawn are never added.
     */
    private Set<Tripel<String, ImmutablePoint, StopModel>> getOverlappedPoint(Tripel<String, ImmutablePoint, StopModel> basePoint, Set<Tripel<String, ImmutablePoint, StopModel>> drawedPoints, double margin) {
        Set<Tripel<String, ImmutablePoint, StopModel>> overlappedPoints = new HashSet<>();
        overlappedPoints.add(basePoint);
        for (Tripel<String, ImmutablePoint, StopModel> point : currentPoints) {
            if (drawedPoints.contains(point)) {
                continue;
            }
            if (ManagerPointRenderer.isOverlapped(margin, point.getElement2(), basePoint.getElement2())) {
                overlappedPoints.add(point);
            }
        }
        return overlappedPoints;
    }

    /**
     * Labels the stops 1, 2, 3 in list order; a null stop still takes a number but is then skipped
     * by the other overload.
     */
    public void setCurrentStops(List<StopModel> stops) {
        Set<Tripel<Integer, StopModel, Color>> stopTripels = new HashSet<Tripel<Integer, StopModel, Color>>(stops.size());
        int index = 1;
        for (StopModel stop : stops) {
            stopTripels.add(new Tripel<Integer, StopModel, Color>(index, stop, Color.BLACK));
            index++;
        }
        setCurrentStops(stopTripels);
    }

    /**
     * Null tripels, null stops and stops without geometry are skipped. The colour element is never
     * read, because paintOnto draws every point black.
     */
    public void setCurrentStops(Collection<Tripel<Integer, StopModel, Color>> stopTripels) {
        areaRectangles = new HashSet<Coordinate>();
        currentPoints.clear();
        Set<ImmutablePoint> pointSet = new HashSet<ImmutablePoint>(currentPoints.size());
        for (Tripel<Integer, StopModel, Color> stopTripel : stopTripels) {
            if (stopTripel == null || stopTripel.getElement2() == null) {
                continue;
            }
            ImmutablePoint point = LocationModelUtil.getGeom(stopTripel.getElement2(), null, false, false);
            if (point == null) {
                continue;
            }
            ImmutablePoint transformedPoint = point.getTransformed(navigatorPanel.getCoordinateFactory());
            this.currentPoints.add(new Tripel<String, ImmutablePoint, StopModel>(String.valueOf(stopTripel.getElement1()), transformedPoint, stopTripel.getElement2()));
            pointSet.add(transformedPoint);
        }
        areaRectangles.addAll(GeoUtils.getAreaRectangle(pointSet));
    }

    /**
     * Returns the live set, not a copy, so the caller's changes alter what the next paint draws.
     */
    public Set<Tripel<String, ImmutablePoint, StopModel>> getCurrentPoints() {
        if (currentPoints == null) {
            currentPoints = new HashSet<>();
        }
        return currentPoints;
    }

    public Set<Coordinate> getAreaRectangles() {
        if (areaRectangles == null) {
            areaRectangles = new HashSet<>();
        }
        return areaRectangles;
    }

    @Override
    public void prepare(java.awt.geom.Point2D.Double realBoundaryBottomLeft, java.awt.geom.Point2D.Double realBoundaryTopRight, double upp) {
        // not required
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
        this.navigatorPanel = navigatorPanel;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Repaint and listeners run only on a real change, so setting the same value twice fires
     * nothing.
     */
    public void setActive(boolean active) {
        if (this.active != active) {
            this.active = active;
            navigatorPanel.repaint(10);
            fireActiveChanged();
        }
    }

    /**
     * Only flips the mode; nothing is repainted here, so the change shows at the next paint.
     */
    public void changeIsWithStock() {
        this.isWithStack = !isWithStack;

    }

    @Override
    public String getName() {
        return "StopFilterLayerRenderer";
    }

    @Override
    public void addNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
        navigatorPanelActiveListeners.add(navigatorPanelActiveListener);
    }

    @Override
    public void removeNavigatorPanelActiveListener(NavigatorRendererActiveListener navigatorPanelActiveListener) {
        navigatorPanelActiveListeners.remove(navigatorPanelActiveListener);
    }

    protected void fireActiveChanged() {
        NavigatorRendererActivateEvent navigatorPanelActivateEvent = new NavigatorRendererActivateEvent(this, isActive());
        for (NavigatorRendererActiveListener navigatorPanelActiveListener : navigatorPanelActiveListeners) {
            navigatorPanelActiveListener.valueChanged(navigatorPanelActivateEvent);
        }
    }

    @Override
    public void close() {
        // not implemented
    }

    public Map<StopModel, Rectangle2D.Double> getDrawedPointsOnMap() {
        return drawedStopsOnMap;
    }

    public void setMouseMoved(Tupel<StopModel, java.awt.geom.Point2D.Double> mouseMoved) {
        this.mouseMoved = mouseMoved;
    }

    /**
     * When active, clears the hover first, then stores the stop and centre of the first drawn
     * rectangle that contains the point. With overlapping rectangles, HashMap iteration order
     * decides which one is taken. When inactive, the previous hover is kept. There is no repaint
     * here, so the box appears at the next paintOnto.
     */
    public void doMouseMoved(java.awt.geom.Point2D.Double real) {
        if (isActive()) {
            setMouseMoved(null);
            Iterator<StopModel> iterator = getDrawedPointsOnMap().keySet().iterator();
            while (iterator.hasNext()) {
                StopModel stop = iterator.next();
                Rectangle2D.Double rectangle = getDrawedPointsOnMap().get(stop);
                if (rectangle.contains(real)) {
                    setMouseMoved(new Tupel<StopModel, java.awt.geom.Point2D.Double>(stop, new Point2D.Double(rectangle.getCenterX(), rectangle.getCenterY())));
                    return;
                }
            }
        }
    }

    @Override
    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

}
