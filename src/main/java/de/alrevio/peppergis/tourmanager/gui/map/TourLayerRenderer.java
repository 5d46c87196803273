/*
 * Draws a set of coloured tours onto a navigator panel: their route lines (solid or dashed),
 * numbered stop markers that can be stacked where they overlap, the POIs of their stops, a dashed
 * selection rectangle with a label, and an info box for the hovered stop. setTourWithColorOnMap
 * supplies the tour-to-colour map, rebuilds the cached route geometry and the area rectangles
 * handed to the map GUI, and clears the stop colour cache. paintOnto reads that state on every
 * repaint and depends on setNavigatorPanel having supplied the panel, which provides the
 * coordinate factory and upp. Each paint rebuilds stopsOnMap, the rectangles of the drawn stops,
 * and doMouseMoved searches those rectangles to pick the stop whose info box the next paint shows.
 */
package de.alrevio.peppergis.tourmanager.gui.map;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.gui.renderer.AbstractLineRenderer;
import de.alrevio.peppergis.client.gui.renderer.DashLineRenderer;
import de.alrevio.peppergis.client.gui.renderer.SolidLineRenderer;
import de.alrevio.peppergis.client.manager.AbstractManagerMapGui;
import de.alrevio.peppergis.client.manager.ManagerPointRenderer;
import de.alrevio.peppergis.client.manager.util.ManagerMapUtil;
import de.alrevio.peppergis.client.model.base.LocationModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.AbstractImmutableGeoObject;
import de.alrevio.util.geo.ImmutableEnvelope;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.util.GeoUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.AbstractNavigatorRenderer;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.OnTopRendering;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TourLayerRenderer extends AbstractNavigatorRenderer {

    private static final Logger LOGGER = LoggerFactory.getLogger(TourLayerRenderer.class);

    private AbstractManagerMapGui<TourModel> mapGui;
    private NavigatorPanel navigatorPanel;
    private Map<TourModel, Color> tourWithColorOnMap;
    /**
     * Holds the rectangle of each drawn stop. drawPointsOnMap fills it during a paint, and
     * doMouseMoved and getPointsOnMap read it between paints.
     */
    private Map<StopModel, java.awt.geom.Rectangle2D.Double> stopsOnMap = new HashMap<StopModel, Rectangle2D.Double>();
    /**
     * Holds each tour's route geometry with its line type. It stays null until initLineStrings
     * first runs, and tours without geometry get no entry.
     */
    private Map<TourModel, List<Tupel<AbstractImmutableGeoObject, AbstractLineRenderer.LineType>>> currentLineStrings;
    /**
     * Collects the coordinates that GeoUtils.getAreaRectangle derives from every route geometry.
     * Each setTourWithColorOnMap call creates a new set, and the same set object is passed to
     * mapGui.
     */
    private Set<org.ralsarix.math.projection.Coordinate> areaRectangles;
    private ModelEnviroment modelEnviroment;
    private boolean withStack;
    private boolean withArrow;
    private boolean withLine;
    /**
     * Passed to the point renderer on every paint so stop colours can be reused. It is cleared
     * whenever the tour set changes.
     */
    private Map<StopModel, Color> stopColorCache = new HashMap<StopModel, Color>();

    /**
     * Holds a selection rectangle and its label text, which paintOnto draws as a dashed shape. A
     * null value means nothing is selected.
     */
    private Tupel<Rectangle2D.Double, String> selectedRectangle; // text
    /**
     * Holds the hovered stop and the centre of its rectangle, set by doMouseMoved. A null value
     * means no info box is drawn.
     */
    private Tupel<StopModel, Point2D.Double> hovered;

    /**
     * The stacking, arrow and line options all start enabled. No tours are shown until
     * setTourWithColorOnMap is called.
     */
    public TourLayerRenderer(AbstractManagerMapGui<TourModel> mapGui, ModelEnviroment modelEnviroment) {
        super("TourLayerRenderer");
        this.mapGui = mapGui;
        this.modelEnviroment = modelEnviroment;
        this.withStack = true;
        this.withArrow = true;
        this.withLine = true;
    }

    /**
     * Does nothing; all drawing work happens in paintOnto.
     */
    @Override
    public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {

    }

    @Override
    public Collection<OnTopRendering> paintOnto(Graphics2D g2d, final Point2D.Double realBoundaryBottomLeft,
            final Point2D.Double realBoundaryTopRight, final double upp) {

        // If no tour set has been supplied yet, nothing is drawn and the stop rectangles from an
        // earlier paint are left unchanged.
        if (this.tourWithColorOnMap == null) {
            return Collections.emptyList();
        }

        // draw line on map
        ImmutableEnvelope envelope = new ImmutableEnvelope(realBoundaryBottomLeft.getX(), realBoundaryTopRight.getX(),
                realBoundaryBottomLeft.getY(), realBoundaryTopRight.getY(), navigatorPanel.getCoordinateFactory());
        // Resets the stop rectangles so that stops from the previous paint cannot be hovered. When
        // withLine is false, this is the only reset in the pass.
        stopsOnMap = new HashMap<StopModel, Rectangle2D.Double>();
        if (withLine) {
            drawTourLineOnMap(g2d, upp, envelope);
        }

        // draw point on map
        ManagerPointRenderer pointRenderer = new ManagerPointRenderer(g2d, navigatorPanel.getUpp(),
                navigatorPanel.getCoordinateFactory(), this.modelEnviroment) {
            // Highlights a stop when it is in either the add or the remove selection of a
            // TourMapGui. With any other map GUI, nothing counts as selected.
            @Override
            protected boolean isSelected(Object o) {
                if (!(TourLayerRenderer.this.mapGui instanceof TourMapGui)) {
                    return false;
                }

                if (((TourMapGui) TourLayerRenderer.this.mapGui).getSelectedStopsForAdd().contains(o)) {
                    return true;
                }
                if (((TourMapGui) TourLayerRenderer.this.mapGui).getSelectedStopsForRemove().contains(o)) {
                    return true;
                }
                return false;
            }
        };

        drawPointsOnMap(g2d, upp, pointRenderer, envelope);

        // selected area
        double margin = 10 * Math.pow(upp, -0.2) * upp;
        if (this.selectedRectangle != null) {
            Rectangle2D.Double rectangle = selectedRectangle.getElement1();
            // Anchors the label at the rectangle's max-x, min-y corner.
            Coordinate coordinate = navigatorPanel.getCoordinateFactory()
                    .createCoordinate(rectangle.getMaxX(), rectangle.getMinY());
            RendererNode node = new RendererNode(selectedRectangle.getElement2(), coordinate, Color.BLACK, null,
                    margin);
            node.setType(RendererType.DASH_LINE);
            // For the upp-32 example the last argument is 160 / 5 = 32.
            pointRenderer.drawShape(rectangle, node, margin / 5);
            if (node.getText() != null) {
                pointRenderer.drawText(node);
            }
        }

        // draw poi's
        List<PoiModel> pois = new ArrayList<PoiModel>();
        // Gathers the POIs of the stops of every displayed tour into one list so they can be drawn
        // in a single call.
        for (final TourModel tour : this.tourWithColorOnMap.keySet()) {
            for (StopModel stop : TourModelUtil.getAllStops(tour, false)) {
                PoiModel poi = stop.getPoi();
                if (poi != null) {
                    pois.add(poi);
                }
            }
        }
        pointRenderer.drawPoisWithImage(pois, margin, null, Color.BLACK,
                ModelEnviroment.getMessageResolver().resolveMessage("messages.poi"));

        // draw hovered stop
        if (this.hovered != null) {
            StopModel stop = hovered.getElement1();
            // The hovered stop is drawn after everything else so its box lies on top. The box
            // falls back to white when the stop has no tour part, no tour, or a tour without a
            // colour.
            if (stop != null) {
                String text = StopModelUtil.getDisplayString(hovered.getElement1());
                Coordinate c = navigatorPanel.getCoordinateFactory().createCoordinate(hovered.getElement2());
                Color color = Color.WHITE;
                TourPartModel tp = stop.getTourPart();
                if (tp != null) {
                    TourModel tour = tp.getTour();
                    if (tour != null) {
                        color = this.tourWithColorOnMap.get(tour);
                        if (color == null) {
                            color = Color.WHITE;
                        }
                    }
                }
                pointRenderer.drawInfoBox(CollectionUtil.buildArrayList(text), c, color, 11 * upp);
            }
        }

        // No drawing is deferred to on-top rendering; everything is painted directly.
        return Collections.emptyList();
    }

    private void drawPointsOnMap(Graphics2D g2d, double upp, ManagerPointRenderer pointRenderer,
            ImmutableEnvelope envelope) {
        // Collects each tour's stop locations in tour part order. A stop whose location cannot be
        // resolved is logged and kept as a null entry, so the numbering stays aligned.
        Map<TourModel, List<ImmutablePoint>> pointsOnMap = new HashMap<TourModel, List<ImmutablePoint>>();
        for (final TourModel tour : this.tourWithColorOnMap.keySet()) {
            List<ImmutablePoint> pointsOfTour = new ArrayList<ImmutablePoint>();
            Iterator<TourPartModel> tourPartIter = tour.iterateTourParts();
            while (tourPartIter.hasNext()) {
                Iterator<StopModel> stopIter = tourPartIter.next().iterateStops();
                while (stopIter.hasNext()) {
                    StopModel stop = stopIter.next();
                    final LocationModel location = stop.getLocation();
                    try {
                        // Any exception thrown while resolving the location, such as one caused by
                        // a missing location, is caught here.
                        ImmutablePoint geoLocation = LocationWrapperFactory.INSTANCE.createLocationWrapper(location)
                                .getGeoLocation();
                        pointsOfTour.add(geoLocation);
                    } catch (Exception e) {
                        pointsOfTour.add(null);
                        LOGGER.warn(
                                "location with null point - " + LocationModelUtil.getAddressShortString(location));
                    }
                }
            }
            pointsOnMap.put(tour, pointsOfTour);
        }
        // Points are converted to the panel's coordinate system before drawing, so the overlap and
        // envelope tests compare like coordinates.
        transformPointsForPaint(pointsOnMap);
        drawPointsOnMap(pointsOnMap, g2d, upp, pointRenderer, envelope);
    }

    private void drawTourLineOnMap(Graphics2D g2d, double upp, ImmutableEnvelope envelope) {

        // getCurrentLineStrings builds the geometry on first use. Only tours that have geometry
        // are iterated.
        Set<TourModel> keys = getCurrentLineStrings().keySet();
        stopsOnMap = new HashMap<StopModel, Rectangle2D.Double>();
        // Both line renderers are created once per paint and shared by all tours.
        final DashLineRenderer dashLineRenderer = new DashLineRenderer(upp, withArrow,
                navigatorPanel.getCoordinateFactory());
        SolidLineRenderer solidLineRenderer = new SolidLineRenderer(upp, withArrow,
                navigatorPanel.getCoordinateFactory());

        for (TourModel key : keys) {

            // Blue is used only when the colour map is null or empty. Otherwise the tour's own
            // entry is used.
            Color colorOfLine = Color.BLUE;
            if (this.tourWithColorOnMap != null && !this.tourWithColorOnMap.isEmpty()) {
                colorOfLine = this.tourWithColorOnMap.get(key);
            }

            for (Tupel<AbstractImmutableGeoObject, AbstractLineRenderer.LineType> geoObjectTupel : getCurrentLineStrings()
                    .get(key)) {
                // Null entries and points are skipped, as is anything that is not a line string.
                if (geoObjectTupel.getElement1() == null
                        || geoObjectTupel.getElement1() instanceof ImmutablePoint) {
                    continue;
                } else if (!(geoObjectTupel.getElement1() instanceof ImmutableLineString)) {
                    continue;
                }

                try {
                    ImmutableLineString lineString = ((ImmutableLineString) geoObjectTupel.getElement1())
                            .getTransformed(navigatorPanel.getCoordinateFactory());

                    // A line is drawn when it lies wholly or partly inside the visible envelope.
                    if (envelope.covers(lineString) || envelope.intersects(lineString)) {
                        if (geoObjectTupel.getElement2().equals(AbstractLineRenderer.LineType.DASH)) {
                            dashLineRenderer.render(g2d, lineString, colorOfLine, 1f);
                        } else {
                            solidLineRenderer.render(g2d, lineString, colorOfLine, 1f);
                        }
                    }
                } catch (IllegalArgumentException e) {
                }
            }
        }
    }

    /**
     * Converts every point into the panel's coordinate system and keeps null entries. Replacing
     * the value of an existing key does not structurally change the HashMap, so iterating keySet
     * while calling put is allowed here.
     */
    private void transformPointsForPaint(Map<TourModel, List<ImmutablePoint>> pointsOnMap) {

        for (TourModel tour : pointsOnMap.keySet()) {
            // Pre-sized to the old list's length, because every entry, including nulls, is carried
            // over.
            List<ImmutablePoint> pointsOfTour = new ArrayList<ImmutablePoint>(pointsOnMap.get(tour).size());
            for (ImmutablePoint point : pointsOnMap.get(tour)) {
                if (point == null) {
                    pointsOfTour.add(null);
                    continue;
                }
                pointsOfTour.add(point.getTransformed(navigatorPanel.getCoordinateFactory()));
            }
            pointsOnMap.put(tour, pointsOfTour);
        }
    }

    private void drawPointsOnMap(Map<TourModel, List<ImmutablePoint>> pointsOnMap, Graphics2D g2d, double upp,
            ManagerPointRenderer pointRenderer, ImmutableEnvelope envelope) {
        double margin;
        // The stack margin is 3.5 times the label margin. For example, at upp 32 it is 35 · 16 =
        // 560 map units, which is 17.5 pixels.
        margin = 35 * Math.pow(upp, -0.2) * upp;
        // Holds the (number, colour, stop) entries that have already been drawn or lie outside the
        // view. Lookups use contains, so matching depends on Tripel's equals.
        List<Tripel<String, Color, StopModel>> drawedPoints = new ArrayList<Tripel<String, Color, StopModel>>();

        for (TourModel tour : pointsOnMap.keySet()) {
            // Numbers start at 1 and are incremented before the null check, so unresolved stops
            // still use up a number. For stops A, an unresolved stop and C, the labels are 1 and
            // 3.
            int index = 0;
            boolean first = true;
            List<ImmutablePoint> points = pointsOnMap.get(tour);
            Iterator<ImmutablePoint> iter = points.iterator();

            while (iter.hasNext()) {
                ImmutablePoint point = iter.next();
                index += 1;
                if (point == null) {
                    continue;
                }
                // A point counts as visible only when the envelope both covers it and intersects
                // it.
                boolean notInEnvelope = !envelope.covers(point) || !envelope.intersects(point);
                Tripel<String, Color, StopModel> tripel = new Tripel<String, Color, StopModel>(
                        String.valueOf(index), this.tourWithColorOnMap.get(tour),
                        TourModelUtil.getStopWithIndex(tour, index));
                // Points already drawn in another stack are skipped. Off-screen points are
                // recorded so they cannot be pulled into a later stack.
                if (drawedPoints.contains(tripel) || notInEnvelope) {
                    first = false;
                    if (notInEnvelope) {
                        drawedPoints.add(tripel);
                    }
                    continue;
                }
                // Gathers every not-yet-drawn point from any tour within margin of this one. All
                // of them are marked as drawn, so each appears in a single stack.
                Tupel<Map<Tripel<String, Color, StopModel>, ImmutablePoint>, Boolean> tupel = getOverlappedPoint(
                        index, margin, tour, point, pointsOnMap, drawedPoints);
                Map<Tripel<String, Color, StopModel>, ImmutablePoint> overlappedPoints = tupel.getElement1();
                drawedPoints.addAll(overlappedPoints.keySet());
                // Tells the renderer that the stack contains the final point of some tour.
                boolean last = tupel.getElement2();
                // The withStack option chooses between stacked and unstacked rendering. Either
                // way, the returned rectangles are merged into stopsOnMap.
                if (withStack) {
                    stopsOnMap.putAll(pointRenderer.drawStopsWithStack(overlappedPoints, margin, stopColorCache,
                            first, last));
                } else {
                    stopsOnMap.putAll(pointRenderer.drawStopsWithOutStack(overlappedPoints, margin, stopColorCache,
                            first, last));
                }
                // first is true only for a tour's first non-null point, and only if that point is
                // actually drawn.
                first = false;
            }
        }
    }

    /**
     * Seeds the result with the given point and then scans every tour, including the point's own.
     * It returns the overlapping points together with a flag that says whether any of them is the
     * last point of its tour.
     */
    private Tupel<Map<Tripel<String, Color, StopModel>, ImmutablePoint>, Boolean> getOverlappedPoint(int index,
            double margin, TourModel tourOfPoint, ImmutablePoint point,
            Map<TourModel, List<ImmutablePoint>> pointsOnMap,
            List<Tripel<String, Color, StopModel>> drawedPoints) {
        Map<Tripel<String, Color, StopModel>, ImmutablePoint> overlappedPoints = new HashMap<Tripel<String, Color, StopModel>, ImmutablePoint>();
        Color colorOfLine = this.tourWithColorOnMap.get(tourOfPoint);
        overlappedPoints.put(new Tripel<String, Color, StopModel>(String.valueOf(index), colorOfLine,
                TourModelUtil.getStopWithIndex(tourOfPoint, index)), point);
        boolean last = false;
        for (TourModel tour : pointsOnMap.keySet()) {
            List<ImmutablePoint> pointsOfTour = pointsOnMap.get(tour);
            colorOfLine = this.tourWithColorOnMap.get(tour);
            for (int i = 0; i < pointsOfTour.size(); i++) {
                // Uses i + 1 to match the 1-based numbering used by the caller, so the entries
                // line up with drawedPoints.
                if (drawedPoints.contains(new Tripel<String, Color, StopModel>(String.valueOf(i + 1), colorOfLine,
                        TourModelUtil.getStopWithIndex(tour, i + 1)))) {
                    continue;
                }
                if (pointsOfTour.get(i) != null && ManagerPointRenderer.isOverlapped(margin, point, pointsOfTour.get(i))) {
                    overlappedPoints.put(
                            new Tripel<String, Color, StopModel>(String.valueOf(i + 1), colorOfLine,
                                    TourModelUtil.getStopWithIndex(tour, i + 1)),
                            pointsOfTour.get(i));
                    // For example, in a tour with 5 points, an overlap at i = 4 sets the flag.
                    if (i == pointsOfTour.size() - 1) {
                        last = true;
                    }
                }
            }
        }
        return new Tupel<Map<Tripel<String, Color, StopModel>, ImmutablePoint>, Boolean>(overlappedPoints, last);
    }

    @Override
    public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
        this.navigatorPanel = navigatorPanel;
    }

    /**
     * Requires areaRectangles to be set whenever the colour map is non-null; setTourWithColorOnMap
     * creates it before calling this method. Tours whose geometry is null or empty get no entry
     * and no area rectangles.
     */
    private void initLineStrings() {
        if (this.tourWithColorOnMap == null) {
            this.currentLineStrings = Collections.emptyMap();
        } else {
            currentLineStrings = new HashMap<TourModel, List<Tupel<AbstractImmutableGeoObject, AbstractLineRenderer.LineType>>>();
            for (TourModel tourModel : this.tourWithColorOnMap.keySet()) {
                List<Tupel<AbstractImmutableGeoObject, AbstractLineRenderer.LineType>> lineStringOfTour = ManagerMapUtil
                        .getLineStringOfTour(tourModel, true, this.modelEnviroment);
                if (lineStringOfTour == null || lineStringOfTour.isEmpty()) {
                    continue;
                } else {
                    for (Tupel<AbstractImmutableGeoObject, AbstractLineRenderer.LineType> tupel : lineStringOfTour) {
                        if (tupel.getElement1() != null && tupel.getElement1().getCoordinates() != null) {
                            this.areaRectangles.addAll(GeoUtils.getAreaRectangle(tupel.getElement1().getCoordinates()));
                        }
                    }
                    currentLineStrings.put(tourModel, lineStringOfTour);
                }
            }
        }

    }

    public void setTourWithColorOnMap(Map<TourModel, Color> tourWithColorOnMap) {
        this.tourWithColorOnMap = tourWithColorOnMap;
        // Creates a new set before initLineStrings fills it, then passes it to mapGui. The GUI
        // therefore receives the rectangles of the new tour set only.
        this.areaRectangles = new HashSet<org.ralsarix.math.projection.Coordinate>();
        initLineStrings();
        this.mapGui.setAreaRectangles(this.areaRectangles);
        // Clears cached stop colours so colours from the previous tour set are not reused.
        this.stopColorCache.clear();

    }

    /**
     * Builds the geometry on first use when no tour set has triggered a build yet.
     */
    private Map<TourModel, List<Tupel<AbstractImmutableGeoObject, AbstractLineRenderer.LineType>>> getCurrentLineStrings() {
        if (this.currentLineStrings == null) {
            initLineStrings();
        }
        return this.currentLineStrings;
    }

    /**
     * Flips the stacking mode; the next paint applies it.
     */
    public void changeWithStock() {
        this.withStack = !this.withStack;
    }

    public void setWithStack(boolean isWithStack) {
        withStack = isWithStack;
    }

    public boolean isWithStack() {
        return withStack;
    }

    public Set<org.ralsarix.math.projection.Coordinate> getAreaRectangles() {
        return areaRectangles;
    }

    public ModelEnviroment getModelEnviroment() {
        return modelEnviroment;
    }

    public void setWithArrow(boolean isWithArrow) {
        this.withArrow = isWithArrow;
    }

    /**
     * Returns the live map, which is replaced at the start of every paint.
     */
    public Map<StopModel, Rectangle2D.Double> getPointsOnMap() {
        return stopsOnMap;
    }

    public void setSelectedRectangle(Tupel<Rectangle2D.Double, String> selectedRectangle) {
        this.selectedRectangle = selectedRectangle;
    }

    public void setWithLine(boolean withLine) {
        this.withLine = withLine;
    }

    /**
     * The hover state is cleared first and the first rectangle containing the position wins. The
     * result becomes visible at the next paint.
     */
    public void doMouseMoved(Point2D.Double real) {
        if (!isActive()) {
            return;
        }
        hovered = null;
        Set<StopModel> stops = this.stopsOnMap.keySet();
        for (StopModel stop : stops) {
            Rectangle2D.Double rectangle = this.stopsOnMap.get(stop);
            if (rectangle.contains(real)) {
                this.hovered = new Tupel<StopModel, Point2D.Double>(stop,
                        new Point2D.Double(rectangle.getCenterX(), rectangle.getCenterY()));
                return;
            }
        }
    }

    /**
     * Removes the tours directly from the map passed to setTourWithColorOnMap and from the
     * geometry cache. Stop rectangles and area rectangles keep their old content until the next
     * paint or tour update.
     */
    public void removeToursFromMap(Collection<TourModel> tours) {
        for (TourModel tour : tours) {
            this.tourWithColorOnMap.remove(tour);
            this.currentLineStrings.remove(tour);
        }
    }
}
