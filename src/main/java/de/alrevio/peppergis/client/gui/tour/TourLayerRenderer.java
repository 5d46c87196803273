/*
 * Draws the tours in tourWithColorOnMap onto a navigator map panel, each in its own color: route
 * lines first, then numbered stop markers, then the POIs attached to stops. setTourWithColorOnMap
 * drops cached stop nodes and colors, rebuilds each tour's line geometry and hands the area
 * rectangles to the map GUI. In paintOnto, stop markers are drawn through the shared
 * StackRendererHandler, which groups overlapping markers across registered renderers, or, when no
 * handler was given, through the local overlap grouping in drawPointsOnMap. Each stop drawn by
 * either path records its screen rectangle in stopsOnMap, and doMouseMoved searches those
 * rectangles to set the hovered stop. setNavigatorPanel has to be called before painting, because
 * the envelope and all coordinate transforms read the panel's coordinate factory.
 */
package de.alrevio.peppergis.client.gui.tour;

import de.alrevio.peppergis.client.gui.DefaultPointRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.NodeColor;
import de.alrevio.peppergis.client.gui.map.StackRenderer;
import de.alrevio.peppergis.client.gui.map.StackRendererHandler;
import de.alrevio.peppergis.client.gui.renderer.AbstractLineRenderer;
import de.alrevio.peppergis.client.gui.renderer.DashLineRenderer;
import de.alrevio.peppergis.client.gui.renderer.SolidLineRenderer;
import de.alrevio.peppergis.client.manager.AbstractMapGui;
import de.alrevio.peppergis.client.manager.ManagerPointRenderer;
import de.alrevio.peppergis.client.manager.legend.StopNode;
import de.alrevio.peppergis.client.manager.util.ManagerMapUtil;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.AbstractNavigatorRenderer;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class TourLayerRenderer extends AbstractNavigatorRenderer implements StackRenderer<StopNode> {

    private AbstractMapGui<?> mapGui;

    private NavigatorPanel navigatorPanel;


    /**
     * Tour mit Farbe
     */
    private Map<TourModel, Color> tourWithColorOnMap;

    /**
     * Hit rectangles of the stops drawn in recent paints, filled by the stack path or the local
     * point drawing and scanned by doMouseMoved to find the stop under the mouse.
     */
    private Map<StopModel, Rectangle2D.Double> stopsOnMap = new HashMap<>();

    /**
     * Keeps one StopNode per stop, so a stop's number and colors stay the same across paints and
     * match between paintOnto and getGeoObjectMap; cleared whenever the tours are replaced.
     */
    private Map<StopModel, StopNode> stopNodeMap = new HashMap<StopModel, StopNode>();

    /**
     * Route geometry per tour, each piece paired with a line type that chooses dashed or solid
     * drawing; null until initLineStrings runs, and tours without geometry have no entry.
     */
    private Map<TourModel, List<Tupel<AbstractImmutableGeoObject, AbstractLineRenderer.LineType>>> currentLineStrings;

    /**
     * Area rectangles covering the coordinates of all route geometry, rebuilt on each
     * setTourWithColorOnMap and passed to the map GUI.
     */
    private Set<Coordinate> areaRectangles;

    private ModelEnviroment modelEnviroment;

    private StackRendererHandler stackHandler;

    private boolean withArrow;

    private boolean withLine;

    /**
     * Status color per stop, shared with StopModelUtil and the point renderer so each stop's color
     * is worked out once per tour set.
     */
    private Map<StopModel, Color> stopColorCache = new HashMap<>();
    
    /**
     * Stop under the mouse plus the center of its rectangle; getHovered exposes only the stop.
     */
    private Tupel<StopModel, Point2D.Double> hovered;

	/**
	 * Objects to draw as selected; the point renderer's selection test matches either a StopNode
	 * itself or its StopModel.
	 */
	private Collection<Object> selected = new HashSet<>();

    public TourLayerRenderer(AbstractMapGui<?> mapGui, ModelEnviroment modelEnviroment,
            StackRendererHandler stackHandler) {
        super("TourLayerRenderer");

        this.mapGui = mapGui;

        this.modelEnviroment = modelEnviroment;
        this.stackHandler = stackHandler;
        // Adds this layer to the handler's renderer list so its stops take part in stacking with
        // other layers.
        if (stackHandler != null) {
            this.stackHandler.getRenderers().add(this);
        }

        this.withArrow = true;
        this.withLine = true;
    }

    /**
     * Returns EMPTY without drawing while no tours are set, or when building the visible envelope
     * throws, for instance before a panel is assigned. Otherwise it draws lines, then stop
     * markers, then POIs, so markers sit above lines, and it returns EMPTY in every case.
     */
    @Override
    public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight,
            double upp) {

        // create full envelope
        ImmutableEnvelope envelope;
        if (tourWithColorOnMap == null) {
            return NavigatorRenderer.Paint.EMPTY;
        } else {
            try {
                envelope = new ImmutableEnvelope(realBoundaryBottomLeft.getX(), realBoundaryTopRight.getX(),
                        realBoundaryBottomLeft.getY(), realBoundaryTopRight.getY(),
                        this.navigatorPanel.getCoordinateFactory());
            } catch (Exception ex) {
                return NavigatorRenderer.Paint.EMPTY;
            }
        }

        if (withLine) {
            // draw main tour lines
            drawTourLineOnMap(g2d, upp, envelope);

        }

        // draw points


        ManagerPointRenderer pointRenderer = getPointRenderer(g2d, navigatorPanel);
        if (stackHandler == null) {
            drawPointsOnMap(g2d, upp, pointRenderer, envelope);
        } else {
            // The overlap distance in map units is 35 * upp^0.8, so it grows more slowly than the
            // scale: at upp 1 it is 35, and at upp 32 it is 35 * 16 = 560 map units, about 17.5
            // pixels.
            double margin = 35 * Math.pow(upp, -0.2) * upp;
            Map<List<Object>, ImmutablePoint> overlapped = stackHandler.getOverlapped(margin);

            List<StopNode> sns = new ArrayList<>();

            // Numbers each tour's stops from 1 across all of its tour parts. The counter only
            // advances when a node is created, so stops that are already cached keep their earlier
            // number and colors.
            tourWithColorOnMap.forEach((t,v) -> {
                AtomicInteger ai = new AtomicInteger(0);

                t.iterableTourParts().forEach(tp ->
                    tp.iterableStops().forEach(o ->  {
                        StopNode sn;
                        if((sn = stopNodeMap.get(o)) == null) {
                            Color bg = StopModelUtil.getColorOfStatus(o, this.stopColorCache, this.modelEnviroment);
                            stopNodeMap.put(o, sn = new StopNode(o, ai.addAndGet(1), new NodeColor(v, bg, null)));
                        }
                        sns.add(sn);
                    }));
            });

            // The handler returns the rectangle each drawn node occupies, and these are stored per
            // stop for the hover lookup.
            stackHandler.drawStack(sns, overlapped, margin, pointRenderer).forEach((k,v) ->
                this.stopsOnMap.put(k.getStopModel(), v)
            );
        }

        // The POI margin follows the same curve as the stop margin with a factor of 10, for
        // example 160 map units at upp 32.
        double margin = 10 * Math.pow(upp, -0.2) * upp;
        List<PoiModel> pois = new ArrayList<>();
        for(TourModel tour : tourWithColorOnMap.keySet()) {
            for(StopModel stop : TourModelUtil.getAllStops(tour, false)) {
                PoiModel poi = stop.getPoi();
                if (poi != null) {
                    pois.add(poi);
                }
            }
        }
        // display poi
        pointRenderer.drawPoisWithImage(pois, margin, null, Color.BLACK,
                ModelEnviroment.getMessageResolver().resolveMessage("messages.poi"));

        return NavigatorRenderer.Paint.EMPTY;

    }
    

	/**
	 * Maps the node of every tour stop to its geographic location, in tour and stop order because
	 * of the LinkedHashMap. Nodes are taken from or added to the same stopNodeMap that paintOnto
	 * uses, so the numbering matches; a stop whose location cannot be resolved is logged and left
	 * out.
	 */
	@Override
	public Map<StopNode, ImmutablePoint> getGeoObjectMap() {
		Map<StopNode, ImmutablePoint> result = new LinkedHashMap<>();

        tourWithColorOnMap.keySet().forEach(t ->
            t.iterableTourParts().forEach(tp ->
                tp.iterableStops().forEach(o -> {
                })));

		tourWithColorOnMap.forEach((t,v) -> {
			AtomicInteger ai = new AtomicInteger(0);

			t.iterableTourParts().forEach(tp ->
				tp.iterableStops().forEach(o ->  {
					StopNode sn;
					if((sn = stopNodeMap.get(o)) == null) {
						Color bg = StopModelUtil.getColorOfStatus(o, stopColorCache, this.modelEnviroment);
						stopNodeMap.put(o, sn = new StopNode(o, ai.addAndGet(1), new NodeColor(v, bg, null)));
					}

					try {
						ImmutablePoint ip = LocationWrapperFactory.INSTANCE.createLocationWrapper(o, null, false, false).getGeoLocation();
						result.put(sn, ip);
					} catch(Exception e) {
						System.err.println("location with null point - " + LocationModelUtil.getAddressShortString(o, null, false, false));
					}
			    }));
		});

		return result;
	}
    

	/**
	 * Builds a point renderer for one paint. Its selection test counts a StopNode as selected when
	 * the node or its StopModel is in the selected collection, and it reports only the DEFAULT
	 * selection mode.
	 */
	protected ManagerPointRenderer getPointRenderer(Graphics2D g2d,
			NavigatorPanel navigatorPanel) {
		return new ManagerPointRenderer(g2d, navigatorPanel.getUpp(),
				navigatorPanel.getCoordinateFactory(), this.modelEnviroment) {

			@Override
			protected Map<DefaultPointRenderer.SelectionMode, Boolean> isSelected(Object o) {
				AtomicBoolean ab = new AtomicBoolean(TourLayerRenderer.this.selected.contains(o));
				if(!ab.get() && o instanceof StopNode) {
					ab.set(TourLayerRenderer.this.selected.contains(((StopNode)o).getStopModel()));
				}

				return new HashMap<DefaultPointRenderer.SelectionMode, Boolean>(){
					private static final long serialVersionUID = 1678294648895674665L;

					{
					put(DefaultPointRenderer.SelectionMode.DEFAULT, ab.get());
				}};
			}
		};
	}

	/**
	 * Collects the resolved location of every stop per tour in stop order. A stop whose location
	 * fails gets a null entry, so list positions still match the stops.
	 */
	private void drawPointsOnMap(Graphics2D g2d, double upp, ManagerPointRenderer pointRenderer,
            ImmutableEnvelope envelope) {
        // Tour parts are walked in order and their stops appended, so list position plus one is
        // the stop index that TourModelUtil.getStopWithIndex receives later.
        Map<TourModel, List<ImmutablePoint>> pointsOnMap = new HashMap<>();
        for (TourModel tour : tourWithColorOnMap.keySet()) {
            List<ImmutablePoint> pointsOfTour = new ArrayList<>();
            Iterator<TourPartModel> tourPartIter = tour.iterateTourParts();
            while (tourPartIter.hasNext()) {
                TourPartModel nextPart = tourPartIter.next();
                Iterator<StopModel> stopIter = nextPart.iterateStops();
                while (stopIter.hasNext()) {
                    StopModel next = stopIter.next();

                    try {
                        ImmutablePoint geoLocation = LocationWrapperFactory.INSTANCE.createLocationWrapper(next, null,
                                false, false).getGeoLocation();
                        pointsOfTour.add(geoLocation);
                    } catch (Exception e) {
                        pointsOfTour.add(null);
                        System.err.println("location with null point - " + LocationModelUtil.getAddressShortString(next,
                                null, false, false));
                    }
                }
            }
            pointsOnMap.put(tour, pointsOfTour);
        }
        // Points are converted to panel coordinates before the overlap grouping and drawing.
        transformPointsForPaint(pointsOnMap);
        drawPointsOnMap(pointsOnMap, g2d, upp, pointRenderer, envelope);
    }

    /**
     * Draws each tour's route geometry in the tour's color, dashed or solid according to its line
     * type. Single points inside the geometry are skipped, and line strings that the envelope
     * neither covers nor intersects are not drawn.
     */
    private void drawTourLineOnMap(Graphics2D g2d, double upp, ImmutableEnvelope envelope) {
        Set<TourModel> keys = this.getCurrentLineStrings().keySet();

        // Starts a fresh hit map for this paint, before any stop is drawn. When withLine is false
        // this reset is not reached, and rectangles from earlier paints stay in the map.
        this.stopsOnMap = new HashMap<StopModel, Rectangle2D.Double>();

        DashLineRenderer dashLineRenderer = new DashLineRenderer(upp, this.withArrow,
                this.navigatorPanel.getCoordinateFactory());
        SolidLineRenderer solidLineRenderer = new SolidLineRenderer(upp, this.withArrow,
                this.navigatorPanel.getCoordinateFactory());

        // fetch color and paint
        for (TourModel key : keys) {
            // Blue is used only when no tour colors are set at all; otherwise the tour's own color
            // from the map is used.
            Color colorOfLine = Color.BLUE;
            if (tourWithColorOnMap != null && !tourWithColorOnMap.isEmpty()) {
                colorOfLine = tourWithColorOnMap.get(key);
            }
            List<Tupel<AbstractImmutableGeoObject, AbstractLineRenderer.LineType>> get = this.getCurrentLineStrings().get(key);
            for (Tupel<AbstractImmutableGeoObject, AbstractLineRenderer.LineType> geoObjectTupel : get) {
                if (geoObjectTupel.getElement1() == null) {
                    continue;
                }
                if (geoObjectTupel.getElement1() instanceof ImmutablePoint) {
                	continue;
                } else if (geoObjectTupel.getElement1() instanceof ImmutableLineString) {
                    // A geometry whose transform or rendering throws IllegalArgumentException is
                    // skipped, and the remaining pieces of the tour are still drawn.
                    try {
                        ImmutableLineString lineString = ((ImmutableLineString) geoObjectTupel.getElement1())
                                .getTransformed(this.navigatorPanel.getCoordinateFactory());

                        // filter line string which are out of map area
                        if (!envelope.covers(lineString) && !envelope.intersects(lineString)) {
                            continue;
                        }
                        if (geoObjectTupel.getElement2().equals(AbstractLineRenderer.LineType.DASH)) {
                            dashLineRenderer.render(g2d, lineString, colorOfLine, 1F);
                        } else {
                            solidLineRenderer.render(g2d, lineString, colorOfLine, 1F);
                        }
                    } catch (IllegalArgumentException e) {
                    }
                }
            }
        }

    }

    /**
     * Replaces each tour's list with a copy in panel coordinates and keeps null points in place. Putting to
     * an existing key does not change the map's structure, so iterating the key set stays valid.
     */
    private void transformPointsForPaint(Map<TourModel, List<ImmutablePoint>> pointsOnMap) {
        for (TourModel tour : pointsOnMap.keySet()) {
            List<ImmutablePoint> pointsOfTour = new ArrayList<>(pointsOnMap.get(tour).size());
            for (ImmutablePoint point : pointsOnMap.get(tour)) {
                pointsOfTour.add(point == null ? null : point.getTransformed(this.navigatorPanel.getCoordinateFactory()));
            }
            pointsOnMap.put(tour, pointsOfTour);
        }
    }

    /**
     * Draws stop markers tour by tour. Each stop not yet handled is grouped with every stop from
     * any tour that lies within the margin, so a stack of overlapping stops is drawn once.
     * drawedPoints records the handled stops by label, tour color and stop, and stops outside the
     * envelope are recorded there without being drawn.
     */
    private void drawPointsOnMap(Map<TourModel, List<ImmutablePoint>> pointsOnMap, Graphics2D g2d, double upp,
            ManagerPointRenderer pointRenderer, ImmutableEnvelope envelope) {
        double margin = 35 * Math.pow(upp, -0.2) * upp;
        List<Tripel<String, Color, StopModel>> drawedPoints = new ArrayList<>();


        for (TourModel tour : pointsOnMap.keySet()) {
            // index is 1-based and also counts null points, so it stays aligned with the tour's
            // stop positions: the third stop has index 3 even if the second stop had no location.
            int index = 0;
            int d = 0;
            // first stays true only until the tour's first stop has been handled, whether drawn or
            // skipped; last comes from the overlap group and tells the renderer whether the group
            // includes the final stop of a tour.
            boolean first = true;
            boolean last = false;
            List<ImmutablePoint> points = pointsOnMap.get(tour);
            Iterator<ImmutablePoint> iter = points.iterator();
            while (iter.hasNext()) {
                ImmutablePoint point = iter.next();
                index++;
                if (point == null) {
                    continue;
                }

                boolean notInEnvelope = !envelope.covers(point) || !envelope.intersects(point);
                StopModel sm = TourModelUtil.getStopWithIndex(tour, index);
                Tripel<String, Color, StopModel> tripel = new Tripel<>(String.valueOf(index - d),
                        this.tourWithColorOnMap.get(tour), sm);
                // A stop already taken into an earlier group, or lying outside the envelope, is
                // not drawn again.
                if (drawedPoints.contains(tripel) || notInEnvelope) {
                    first = false;
                    if (notInEnvelope) {
                        drawedPoints.add(tripel);

                    }
                    continue;
                }

                // draw this point together with all not yet drawn points overlapping it
                Tupel<Map<Tripel<String, Color, StopModel>, ImmutablePoint>, Boolean> tupel = getOverlappedPoint(index,
                        margin, tour, point, pointsOnMap, drawedPoints);
                Map<Tripel<String, Color, StopModel>, ImmutablePoint> overlappedPoints = tupel.getElement1();
                drawedPoints.addAll(overlappedPoints.keySet());
                last = tupel.getElement2();
                // The renderer returns rectangles for the drawn stack, and these add or replace
                // the hit entries for those stops.
                this.stopsOnMap.putAll(pointRenderer.drawStopsWithStack(overlappedPoints, margin, this.stopColorCache,
                        first, last));
                first = false;

            }
        }

    }

    /**
     * Builds the group for one stop: the stop itself under its index label, plus every stop of any
     * tour whose point is not null, is not yet in drawedPoints and lies within the margin, each
     * keyed by its 1-based index, tour color and stop. The Boolean is true when any matched stop
     * is the last point of its tour's list, for example stop 5 of a five-stop tour.
     */
    private Tupel<Map<Tripel<String, Color, StopModel>, ImmutablePoint>, Boolean> getOverlappedPoint(int index,
            double margin, TourModel tourOfPoint, ImmutablePoint point,
            Map<TourModel, List<ImmutablePoint>> pointsOnMap, List<Tripel<String, Color, StopModel>> drawedPoints) {
        Map<Tripel<String, Color, StopModel>, ImmutablePoint> overlappedPoints = new HashMap<>();
        Color colorOfLine = this.tourWithColorOnMap.get(tourOfPoint);
        overlappedPoints.put(
                new Tripel<>(String.valueOf(index), colorOfLine,
                        TourModelUtil.getStopWithIndex(tourOfPoint, index)),
                point);
        boolean last = false;
        for (TourModel tour : pointsOnMap.keySet()) {
            List<ImmutablePoint> pointsOfTour = pointsOnMap.get(tour);
            colorOfLine = this.tourWithColorOnMap.get(tour);
            for (int i = 0; i < pointsOfTour.size(); i++) {
                if (!drawedPoints.contains(
                        new Tripel<>(String.valueOf(i + 1), colorOfLine, TourModelUtil.getStopWithIndex(tour, i + 1)))
                        && pointsOfTour.get(i) != null
                        && ManagerPointRenderer.isOverlapped(margin, point, pointsOfTour.get(i))) {

                    overlappedPoints.put(
                            new Tripel<>(String.valueOf(i + 1), colorOfLine,
                                    TourModelUtil.getStopWithIndex(tour, i + 1)),
                            pointsOfTour.get(i));
                    if (i == pointsOfTour.size() - 1) {
                        last = true;
                    }
                }
            }
        }

        return new Tupel<>(overlappedPoints, last);
    }

    /**
     * Nothing is computed ahead of time; all the work happens in paintOnto.
     */
    @Override
    public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
    }

    @Override
    public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
        this.navigatorPanel = navigatorPanel;
    }

    @Override
    public int getSortOrder() {
        return NavigatorRenderer.SORT_ORDER_TOUR;
    }


    /**
     * Fetches route geometry for every tour and adds the area rectangles of each geometry's
     * coordinates to areaRectangles. Only tours with non-empty geometry are stored. areaRectangles
     * has to exist before a non-null tour map reaches this code, and setTourWithColorOnMap creates
     * it before calling in.
     */
    private void initLineStrings() {
        if (tourWithColorOnMap == null) {
            currentLineStrings = Collections.emptyMap();
        } else {
            currentLineStrings = new HashMap<>();

            for (TourModel tourModel : this.tourWithColorOnMap.keySet()) {
                List<Tupel<AbstractImmutableGeoObject, AbstractLineRenderer.LineType>> lineStringOfTour = ManagerMapUtil
                        .getLineStringOfTour(tourModel, true, this.modelEnviroment);
                if (lineStringOfTour == null || lineStringOfTour.isEmpty()) {
                    continue;
                }

                for (Tupel<AbstractImmutableGeoObject, AbstractLineRenderer.LineType> tupel : lineStringOfTour) {
                    if (tupel.getElement1() != null && tupel.getElement1().getCoordinates() != null) {
                        areaRectangles.addAll(GeoUtils.getAreaRectangle(tupel.getElement1().getCoordinates()));
                    }
                }

                // place it
                currentLineStrings.put(tourModel, lineStringOfTour);

            }
        }

    }

    /**
     * Replaces the displayed tours. The map is kept by reference, so removeToursFromMap later
     * edits the caller's map. Cached nodes and colors are dropped so numbering and status colors
     * are recomputed, and the area rectangles go to the map GUI only after initLineStrings has
     * filled them.
     */
    public void setTourWithColorOnMap(Map<TourModel, Color> tourWithColorOnMap) {
        this.tourWithColorOnMap = tourWithColorOnMap;
        this.stopNodeMap.clear();
        this.areaRectangles = new HashSet<>();
        initLineStrings();
        if (mapGui != null) {
            mapGui.setAreaRectangles(areaRectangles);
        }
        this.stopColorCache.clear();
    }

    /**
     * Builds the line geometry on first use; with no tours set the result is an empty map.
     */
    private Map<TourModel, List<Tupel<AbstractImmutableGeoObject, AbstractLineRenderer.LineType>>> getCurrentLineStrings() {
        if (currentLineStrings == null) {
            initLineStrings();
        }
        return currentLineStrings;
    }

    public Set<Coordinate> getAreaRectangles() {
        return areaRectangles;
    }

    public ModelEnviroment getModelEnviroment() {
        return modelEnviroment;
    }

    /**
     * Wheter or not the tour line has arrowheads to show the direction of the tour line.
     * 
     * @param isWithArrow
     */
    public void setWithArrow(boolean isWithArrow) {
        this.withArrow = isWithArrow;
    }

    /**
     * Fetches the points on the map.
     *
     * @return the points on the map paint.
     */
    public Map<StopModel, Rectangle2D.Double> getPointsOnMap() {
        return stopsOnMap;
    }


    public void setSelected(Collection<Object> selected) {
    	this.selected = selected;
    }

    public void setWithLine(boolean withLine) {
        this.withLine = withLine;
    }

    public StackRendererHandler getStackHandler() {
        return stackHandler;
    }

    /**
     * Acts only while the layer is active. It clears the hover, then takes the first stop whose
     * rectangle contains the given point; HashMap order decides which stop wins among overlapping
     * rectangles.
     */
    @Override
    public void doMouseMoved(java.awt.geom.Point2D.Double real, double upp) {
        if(this.isActive()) {
            this.setHovered(null);
            Set<StopModel> stops = stopsOnMap.keySet();
            for (StopModel stop : stops) {
                Rectangle2D.Double rectangle = this.stopsOnMap.get(stop);
                if (rectangle.contains(real)) {
                    this.setHovered(new Tupel<>(stop, new Point2D.Double(rectangle.getCenterX(), rectangle.getCenterY())));
                    break;
                }
            }
        }
    }

    @Override
    public Collection<Object> getHovered() {
    	return hovered == null ? Collections.emptySet() : Collections.singleton(hovered.getElement1());
    }

    /**
     * Removes the tours from the displayed map and drops their line geometry; nodes and cached
     * colors for their stops stay until the next setTourWithColorOnMap.
     */
    public void removeToursFromMap(Collection<TourModel> tours) {
        for(TourModel tour : tours) {
            this.tourWithColorOnMap.remove(tour);
            this.currentLineStrings.remove(tour);
        }
    }

    private synchronized void setHovered(Tupel<StopModel, Point2D.Double> hovered) {
        this.hovered = hovered;
    }

}
