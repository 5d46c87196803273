/*
 * Draws a set of coloured tours on a navigator map panel: route lines between consecutive stops,
 * then numbered stop markers. setTourWithColorOnMap stores the tours with their colours and builds
 * each tour's line geometry once, by routing between stop locations through the model
 * environment's tour caller, or by a straight line if that fails. paintOnto then draws the lines
 * that fall inside the visible envelope, solid within a tour part and dashed between parts. Next
 * it draws the markers, grouping markers that lie within a scale-dependent margin of each other
 * into one draw call. The screen rectangle of each drawn stop is kept in stopsOnMap for selection;
 * withLine, withArrow and withStack switch drawing variants.
 */
package de.alrevio.peppergis.planning.renderer;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.dto.LogisticLocationDto;
import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.logistic.dto.LogisticTourPartDto;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractLineRenderer.LineType;
import de.alrevio.peppergis.client.gui.renderer.DashLineRenderer;
import de.alrevio.peppergis.client.gui.renderer.SolidLineRenderer;
import de.alrevio.peppergis.client.manager.ManagerPointRenderer;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrixWrapper;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.util.GeoUtil;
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
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.navigator.AbstractNavigatorRenderer;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TourRenderer extends AbstractNavigatorRenderer {

	private final static Logger LOGGER = LoggerFactory.getLogger(TourRenderer.class);

	/**
	 * Supplies the coordinate factory that every geometry is transformed into before drawing, and
	 * the upp handed to the point renderer.
	 */
	private NavigatorPanel navigatorPanel;

	/**
	 * Tours to show, each with its line and marker colour; while null, paintOnto draws nothing.
	 */
	private Map<LogisticTourDto<PointEntityId>, Color> tourWithColorOnMap;

	/**
	 * Map mit allen Haltepunkten auf der Karte. Die Daten werden benötigt für das Selektieren.
	 */
	private Map<LogisticStopDto<PointEntityId>, Rectangle2D.Double> stopsOnMap = new HashMap<LogisticStopDto<PointEntityId>, Rectangle2D.Double>();

	/**
	 * Per tour, the ordered geometries between stops, each tagged SOLID or DASH; built by
	 * initLineStrings and read lazily through getCurrentLineStrings.
	 */
	private Map<LogisticTourDto<PointEntityId>, List<Tupel<AbstractImmutableGeoObject, LineType>>> currentLineStrings;

	/**
	 * Coordinates from GeoUtils.getAreaRectangle for every segment of every shown tour; recreated
	 * on each setTourWithColorOnMap call.
	 */
	private Set<Coordinate> areaRectangles;

	private ModelEnviroment modelEnviroment;

	private boolean withStack;

	/**
	 * Passed to the line renderers, which are built anew on each paint, so a change shows on the
	 * next paint.
	 */
	private boolean withArrow;

	private boolean withLine;

	/**
	 * Handed to the point renderer on every paint and cleared whenever a new set of tours is set.
	 */
	private Map<LogisticStopDto<PointEntityId>, Color> stopColorCache = new HashMap<LogisticStopDto<PointEntityId>, Color>();

	public TourRenderer(NavigatorPanel navigatorPanel, ModelEnviroment modelEnviroment) {
		super("TourRenderer");
		this.navigatorPanel = navigatorPanel;
		this.modelEnviroment = modelEnviroment;
		this.withStack = true;
		this.withArrow = true;
		this.withLine = true;
	}

	/**
	 * Both paths return EMPTY. Lines are drawn before points so the markers lie on top of them;
	 * the envelope is the visible area in panel coordinates.
	 */
	@Override
	public NavigatorRenderer.Paint paintOnto(Graphics2D g2d, Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
		if (tourWithColorOnMap == null) {
			return NavigatorRenderer.Paint.EMPTY;
		}

		ImmutableEnvelope envelope = new ImmutableEnvelope(realBoundaryBottomLeft.getX(), realBoundaryTopRight.getX(), realBoundaryBottomLeft.getY(),
				realBoundaryTopRight.getY(), navigatorPanel.getCoordinateFactory());

		if (withLine) {
			drawTourLineOnMap(g2d, upp, envelope);
		}
		TourPointRenderer pointRenderer = new TourPointRenderer(g2d, navigatorPanel.getUpp(), navigatorPanel.getCoordinateFactory(), modelEnviroment);
		drawPointsOnMap(g2d, upp, pointRenderer, envelope);

		return NavigatorRenderer.Paint.EMPTY;
	}

	/**
	 * Collects one point per stop in tour-part order, transforms the points to panel coordinates,
	 * then draws them.
	 */
	private void drawPointsOnMap(Graphics2D g2d, double upp, TourPointRenderer pointRenderer, ImmutableEnvelope envelope) {
		// A location whose geometry lookup throws is logged and gets a null entry, so list
		// positions still match the stops.
		Map<LogisticTourDto<PointEntityId>, List<ImmutablePoint>> pointsOnMap = new HashMap<LogisticTourDto<PointEntityId>, List<ImmutablePoint>>();
		for (LogisticTourDto<PointEntityId> tour : tourWithColorOnMap.keySet()) {

			List<ImmutablePoint> pointsOfTour = new ArrayList<ImmutablePoint>();
			Iterator<LogisticTourPartDto<PointEntityId>> tourPartIter = tour.getTourParts().iterator();
			while (tourPartIter.hasNext()) {
				Iterator<LogisticStopDto<PointEntityId>> stopIter = tourPartIter.next().getStopDtos().iterator();
				while (stopIter.hasNext()) {
					LogisticLocationDto<PointEntityId> location = stopIter.next().getLocation();

					try {
						ImmutablePoint geoLocation = location.getGeom().getGeoObject();
						pointsOfTour.add(geoLocation);
					} catch (Exception e) {
						pointsOfTour.add(null);
						LOGGER.warn("location with null point - " + location.getTempId());
					}
				}
			}
			pointsOnMap.put(tour, pointsOfTour);
		}

		transformPointsForPaint(pointsOnMap);
		drawPointsOnMap(pointsOnMap, g2d, upp, pointRenderer, envelope);
	}

	/**
	 * Each segment of each tour is drawn in the tour's colour, but only if it lies within or
	 * crosses the visible envelope.
	 */
	private void drawTourLineOnMap(Graphics2D g2d, double upp, ImmutableEnvelope envelope) {

		Set<LogisticTourDto<PointEntityId>> keys = getCurrentLineStrings().keySet();
		// Selection rectangles are reset here, before the point pass fills them again for this
		// paint.
		stopsOnMap = new HashMap<LogisticStopDto<PointEntityId>, Rectangle2D.Double>();
		DashLineRenderer dashLineRenderer = new DashLineRenderer(upp, withArrow, navigatorPanel.getCoordinateFactory());
		SolidLineRenderer solidLineRenderer = new SolidLineRenderer(upp, withArrow, navigatorPanel.getCoordinateFactory());

		for (LogisticTourDto<PointEntityId> key : keys) {

			// Blue is used only when the colour map has no entries.
			Color colorOfLine = Color.BLUE;
			if (tourWithColorOnMap != null && !tourWithColorOnMap.isEmpty()) {
				colorOfLine = tourWithColorOnMap.get(key);
			}

			for (Tupel<AbstractImmutableGeoObject, LineType> geoObjectTupel : getCurrentLineStrings().get(key)) {

				// Only line strings are drawn; null entries and single points are passed over.
				if (geoObjectTupel.getElement1() == null) {
					continue;
				}

				if (geoObjectTupel.getElement1() instanceof ImmutablePoint) {
					continue;
				}

				if (!(geoObjectTupel.getElement1() instanceof ImmutableLineString)) {
					continue;
				}

				// The geometry is transformed anew on every paint; if the transform or a renderer
				// throws IllegalArgumentException, only that segment is skipped.
				try {
					ImmutableLineString lineString = ((ImmutableLineString) geoObjectTupel.getElement1()).getTransformed(navigatorPanel
							.getCoordinateFactory());

					if (!envelope.covers(lineString) && !envelope.intersects(lineString)) {
						continue;
					}

					// DASH segments join the last stop of one tour part to the first stop of the
					// next; all others are solid.
					if (geoObjectTupel.getElement2().equals(LineType.DASH)) {
						dashLineRenderer.render(g2d, lineString, colorOfLine, 1.0f);
						continue;
					}

					solidLineRenderer.render(g2d, lineString, colorOfLine, 1.0f);

				} catch (IllegalArgumentException e) {
				}

			}
		}
	}

	/**
	 * Each list is replaced by its points in the panel's coordinate system, with nulls kept in place.
	 * Replacing values for existing keys is not a structural change, so iterating the key set
	 * stays valid.
	 */
	private void transformPointsForPaint(Map<LogisticTourDto<PointEntityId>, List<ImmutablePoint>> pointsOnMap) {

		for (LogisticTourDto<PointEntityId> tour : pointsOnMap.keySet()) {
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

	private void drawPointsOnMap(Map<LogisticTourDto<PointEntityId>, List<ImmutablePoint>> pointsOnMap, Graphics2D g2d, double upp,
			TourPointRenderer pointRenderer, ImmutableEnvelope envelope) {

		// The margin equals 35 * upp^0.8, so it grows more slowly than the scale: upp 1 gives 35,
		// upp 32 gives 35 * 16 = 560 map units.
		double margin = 35 * Math.pow(upp, -0.2) * upp;
		// Stops already drawn in an overlap group or found off screen; each is keyed by its label,
		// its tour colour and its stop.
		List<Tripel<String, Color, LogisticStopDto<PointEntityId>>> drawedPoints = new ArrayList<Tripel<String, Color, LogisticStopDto<PointEntityId>>>();
		for (LogisticTourDto<PointEntityId> tour : pointsOnMap.keySet()) {
			int index = 0;
			// This is true only when the first point of this tour is drawn; a first point skipped as
			// drawn or off screen clears it too, a missing (null) one does not.
			boolean first = true;

			List<ImmutablePoint> points = pointsOnMap.get(tour);
			Iterator<ImmutablePoint> iter = points.iterator();

			while (iter.hasNext()) {
				ImmutablePoint point = iter.next();
				// The index is counted before the null check, so a label still matches the stop's
				// position even when earlier stops had no point.
				index++;
				if (point == null) {
					continue;
				}

				// A point counts as off screen unless the envelope both covers and intersects it.
				boolean notInEnvelope = !envelope.covers(point) || !envelope.intersects(point);
				Tripel<String, Color, LogisticStopDto<PointEntityId>> tripel = new Tripel<String, Color, LogisticStopDto<PointEntityId>>(
						String.valueOf(index), tourWithColorOnMap.get(tour), getStopWithIndex(tour, index));

				// Off-screen points are recorded so that later overlap groups leave them out;
				// points already drawn inside an earlier group are not drawn again.
				if (drawedPoints.contains(tripel) || notInEnvelope) {
					first = false;

					if (notInEnvelope) {
						drawedPoints.add(tripel);
					}
					continue;
				}

				// Gathers this point together with every not-yet-drawn point of any tour that
				// overlaps it within the margin, so they are drawn as one group.
				Tupel<Map<Tripel<String, Color, LogisticStopDto<PointEntityId>>, ImmutablePoint>, Boolean> tupel = getOverlappedPoint(index, margin, tour,
						point, pointsOnMap, drawedPoints);
				Map<Tripel<String, Color, LogisticStopDto<PointEntityId>>, ImmutablePoint> overlappedPoints = tupel.getElement1();

				// The whole group is marked as drawn, so members met later in the loop are
				// skipped.
				drawedPoints.addAll(overlappedPoints.keySet());

				// True when the group holds the last listed point of some tour; first and last let
				// the renderer style start and end markers.
				boolean last = tupel.getElement2().booleanValue();

				// Both variants draw the group and return the screen rectangle of each stop, which
				// is added to the selection map.
				if (withStack) {
					stopsOnMap.putAll(pointRenderer.drawStopsWithStack(overlappedPoints, margin, stopColorCache, first, last));
				} else {
					stopsOnMap.putAll(pointRenderer.drawStopsWithOutStack(overlappedPoints, margin, stopColorCache, first, last));
				}

				first = false;
			}
		}
	}

	/**
	 * The 1-based index, as in the point labels, counts across all tour parts in order. With parts
	 * of 3 and 2 stops, index 5 becomes 5 - 1 - 3 = 1, which is the second stop of the second part.
	 * It returns null when the index runs past the last stop.
	 */
	private LogisticStopDto<PointEntityId> getStopWithIndex(LogisticTourDto<PointEntityId> tour, int index) {
		index--;
		for (LogisticTourPartDto<PointEntityId> tourPart : tour.getTourParts()) {

			int size = tourPart.getStopDtos().size();
			if (index >= size) {
				index -= size;
			} else {
				return tourPart.getStopDtos().get(index);
			}

		}
		return null;
	}

	/**
	 * Vergleicht den Punkt mit allen anderen Punkten, die noch nicht gezeichnet wurden.
	 */
	private Tupel<Map<Tripel<String, Color, LogisticStopDto<PointEntityId>>, ImmutablePoint>, Boolean> getOverlappedPoint(int index, double margin,
			LogisticTourDto<PointEntityId> tourOfPoint, ImmutablePoint point,
			Map<LogisticTourDto<PointEntityId>, List<ImmutablePoint>> pointsOnMap, List<Tripel<String, Color, LogisticStopDto<PointEntityId>>> drawedPoints) {

		// The point itself always goes into the result under its own key, so the group is never
		// empty.
		Map<Tripel<String, Color, LogisticStopDto<PointEntityId>>, ImmutablePoint> overlappedPoints = new HashMap<Tripel<String, Color, LogisticStopDto<PointEntityId>>, ImmutablePoint>();

		Color colorOfLine = tourWithColorOnMap.get(tourOfPoint);
		overlappedPoints.put(new Tripel<String, Color, LogisticStopDto<PointEntityId>>(String.valueOf(index), colorOfLine,
				getStopWithIndex(tourOfPoint, index)), point);

		boolean last = false;
		// Every tour is scanned, including the point's own tour, so stops of different tours that
		// lie on top of each other end up in one group.
		for (LogisticTourDto<PointEntityId> tour : pointsOnMap.keySet()) {
			List<ImmutablePoint> pointsOfTour = pointsOnMap.get(tour);

			colorOfLine = tourWithColorOnMap.get(tour);
			for (int i = 0; i < pointsOfTour.size(); i++) {
				// The key is built the same way as in drawPointsOnMap so that stops already drawn
				// are recognised; null points are left out.
				if (!drawedPoints.contains(new Tripel<String, Color, LogisticStopDto<PointEntityId>>(String.valueOf(i + 1), colorOfLine, getStopWithIndex(
						tour, i + 1))) && pointsOfTour.get(i) != null) {
					if (ManagerPointRenderer.isOverlapped(margin, point, pointsOfTour.get(i))) {

						overlappedPoints.put(
								new Tripel<String, Color, LogisticStopDto<PointEntityId>>(String.valueOf(i + 1), colorOfLine, getStopWithIndex(tour, i + 1)),
								pointsOfTour.get(i));

						// last is set only by the final list entry; if that entry is null, it
						// stays false for that tour.
						if (i == pointsOfTour.size() - 1) {
							last = true;
						}
					}
				}
			}

		}
		return new Tupel<Map<Tripel<String, Color, LogisticStopDto<PointEntityId>>, ImmutablePoint>, Boolean>(overlappedPoints, last);
	}

	/**
	 * Nothing is precomputed per view; all work happens in paintOnto.
	 */
	@Override
	public void prepare(Point2D.Double realBoundaryBottomLeft, Point2D.Double realBoundaryTopRight, double upp) {
	}

	@Override
	public void setNavigatorPanel(NavigatorPanel navigatorPanel) {
		this.navigatorPanel = navigatorPanel;

	}

	/**
	 * With no tours, an empty map is used. Otherwise each tour's line geometry is computed and its
	 * area rectangles are added to areaRectangles, which must already exist.
	 */
	private void initLineStrings() {
		if (tourWithColorOnMap == null) {
			currentLineStrings = Collections.emptyMap();
		} else {
			currentLineStrings = new HashMap<LogisticTourDto<PointEntityId>, List<Tupel<AbstractImmutableGeoObject, LineType>>>();
			for (LogisticTourDto<PointEntityId> tourModel : tourWithColorOnMap.keySet()) {

				List<Tupel<AbstractImmutableGeoObject, LineType>> lineStringOfTour = getLineStringOfTour(tourModel, true, modelEnviroment);
				// Tours with no segments are left out of currentLineStrings, so the line pass
				// never visits them.
				if (lineStringOfTour != null && lineStringOfTour.isEmpty()) {
					continue;
				}
				for (Tupel<AbstractImmutableGeoObject, LineType> tupel : lineStringOfTour) {
					if (tupel.getElement1() != null && tupel.getElement1().getCoordinates() != null) {
						areaRectangles.addAll(GeoUtils.getAreaRectangle(tupel.getElement1().getCoordinates()));
					}
				}

				currentLineStrings.put(tourModel, lineStringOfTour);
			}
		}
	}

	/**
	 * Builds the ordered geometry list for one tour. Within a part, consecutive stops that have a
	 * location are joined by SOLID routes; the first stop of a part is joined to the last stop of
	 * the previous non-empty part by a DASH route that uses the current part's vehicle type.
	 */
	public List<Tupel<AbstractImmutableGeoObject, LineType>> getLineStringOfTour(LogisticTourDto<PointEntityId> tourModel, boolean withPoi,
			ModelEnviroment modelEnviroment) {

		List<Tupel<AbstractImmutableGeoObject, LineType>> lineStringOfStops = new ArrayList<Tupel<AbstractImmutableGeoObject, LineType>>();

		Iterator<LogisticTourPartDto<PointEntityId>> tourPartsIter = tourModel.getTourParts().iterator();

		LogisticLocationDto<PointEntityId> lastLocationOfPart = null;
		while (tourPartsIter.hasNext()) {
			LogisticTourPartDto<PointEntityId> tourPartModel = tourPartsIter.next();

			// A part without a vehicle type is routed as a motorcar, which also selects the
			// FASTEST route type below.
			RouteVehicleType routeVehicleType = tourPartModel.getRouteVehicleType();
			if (routeVehicleType == null) {
				routeVehicleType = RouteVehicleType.MOTORCAR;
			}

			// Stops whose geometry is a null point are excluded, so they are bridged over rather
			// than drawn to.
			Iterator<LogisticStopDto<PointEntityId>> stopIter = getAllStopsInTourPart(tourPartModel, false).iterator();

			// A part with no located stops adds nothing and leaves lastLocationOfPart unchanged,
			// so the dash runs from the part before it.
			if (!stopIter.hasNext()) {
				continue;
			}

			LogisticStopDto<PointEntityId> predStop = stopIter.next();
			LogisticLocationDto<PointEntityId> prev = predStop.getLocation();

			if (lastLocationOfPart != null) {
				addLineStringBetweenStops(lineStringOfStops, lastLocationOfPart, prev, routeVehicleType, LineType.DASH, modelEnviroment);
			}

			// If the part has only one stop, that stop is the end point for the next part's dash.
			lastLocationOfPart = prev;
			while (stopIter.hasNext()) {

				LogisticStopDto<PointEntityId> nextStop = stopIter.next();
				LogisticLocationDto<PointEntityId> next = nextStop.getLocation();
				lastLocationOfPart = next;
				addLineStringBetweenStops(lineStringOfStops, prev, next, routeVehicleType, LineType.SOLID, modelEnviroment);

				predStop = nextStop;
				prev = next;
			}
		}

		return lineStringOfStops;
	}

	private void addLineStringBetweenStops(List<Tupel<AbstractImmutableGeoObject, LineType>> lineStringOfStops, LogisticLocationDto<PointEntityId> prev,
			LogisticLocationDto<PointEntityId> next, RouteVehicleType routeVehicleType, LineType lineType, ModelEnviroment modelEnviroment) {

		if (prev == null || next == null) {
			lineStringOfStops = Collections.emptyList();
		}

		// Routing uses a location's access point when it has one, and otherwise its own point.
		ImmutablePoint access1 = prev.getAccessGeom().getGeoObject();
		if (access1 == null) {
			access1 = prev.getGeom().getGeoObject();
		}
		ImmutablePoint access2 = next.getAccessGeom().getGeoObject();
		if (access2 == null) {
			access2 = next.getGeom().getGeoObject();
		}

		// FASTEST applies to motorcars only; every other vehicle type is routed SHORTEST.
		RouteType routeType = RouteType.FASTEST;
		if (routeVehicleType != null && routeVehicleType != RouteVehicleType.MOTORCAR) {
			routeType = RouteType.SHORTEST;
		}

		// Short connectors are added only when a route or line was found, in the same line type,
		// from each access point to the actual stop point so the line reaches the marker.
		AbstractImmutableGeoObject lineStringOrPoint = getLinString(modelEnviroment, access1, access2, routeVehicleType, routeType);
		if (lineStringOrPoint != null) {
			lineStringOfStops.add(new Tupel<AbstractImmutableGeoObject, LineType>(lineStringOrPoint, lineType));
			if (!access1.equals(prev.getGeom().getGeoObject())) {
				lineStringOrPoint = GeoUtils.getLineString(access1, prev.getGeom().getGeoObject());
				lineStringOfStops.add(new Tupel<AbstractImmutableGeoObject, LineType>(lineStringOrPoint, lineType));
			}
			if (!access2.equals(next.getGeom().getGeoObject())) {
				lineStringOrPoint = GeoUtils.getLineString(access2, next.getGeom().getGeoObject());
				lineStringOfStops.add(new Tupel<AbstractImmutableGeoObject, LineType>(lineStringOrPoint, lineType));
			}
		}
	}

	/**
	 * Returns the routed street line when the tour caller supplies one. If there is no
	 * environment, the call throws LogisticException (which is logged), or the result has no
	 * geometry, it returns GeoUtils.getLineString between the two points.
	 */
	public AbstractImmutableGeoObject getLinString(ModelEnviroment modelEnviroment, ImmutablePoint point1, ImmutablePoint point2,
			RouteVehicleType routeVehicleType, RouteType routeType) {
		AbstractImmutableGeoObject lineStringOrPoint = null;
		GeoDistanceMatrixWrapper distanceMatrixModel = null;
		try {
			distanceMatrixModel = modelEnviroment == null ? null : modelEnviroment.getAllCaller().getTourCaller()
					.getGeoDistance(point1, point2, routeVehicleType, routeType);

		} catch (LogisticException e) {
			LOGGER.warn(e.getMessage() + "(From " + point1 + " to " + point2 + ")");
		}
		if (distanceMatrixModel != null && distanceMatrixModel.getLineString() != null && distanceMatrixModel.getLineString().getGeoObject() != null) {
			lineStringOrPoint = distanceMatrixModel.getLineString().getGeoObject();
		} else {
			// fall back on a direct line between the points
			lineStringOrPoint = GeoUtils.getLineString(point1, point2);
			if (lineStringOrPoint == null || !point2.equals(point1)) {
				LOGGER.warn("No street line from " + (point1 == null ? "NULL" : point1.getTransformed(Wgs84Factory.INSTANCE)) + " to "
						+ (point2 == null ? "NULL" : point2.getTransformed(Wgs84Factory.INSTANCE)));
			}
		}
		return lineStringOrPoint;
	}

	/**
	 * Liefert alle Stops des TourParts.
	 * 
	 * @param withNullGeom
	 *            {@code true} : Liefert alle Stops des TourParts. {@code false} : Liefert nur die Stops des TourParts, die eine Geom haben.
	 */
	public List<LogisticStopDto<PointEntityId>> getAllStopsInTourPart(LogisticTourPartDto<PointEntityId> tourPart, boolean withNullGeom) {
		List<LogisticStopDto<PointEntityId>> stops = new ArrayList<LogisticStopDto<PointEntityId>>(tourPart.getStopDtos().size());

		Iterator<LogisticStopDto<PointEntityId>> stopIter = tourPart.getStopDtos().iterator();

		while (stopIter.hasNext()) {
			LogisticStopDto<PointEntityId> stop = stopIter.next();
			// GeoUtil.isNullPoint decides whether a stop counts as having no geometry.
			if (!withNullGeom && GeoUtil.isNullPoint(stop.getLocation().getGeom().getGeoObject())) {
				continue;
			}
			stops.add(stop);
		}
		return stops;
	}

	/**
	 * Order matters: areaRectangles is created before initLineStrings adds to it, and the colour
	 * cache is cleared so the new tours get fresh colours.
	 */
	public void setTourWithColorOnMap(Map<LogisticTourDto<PointEntityId>, Color> tourWithColorOnMap) {
		this.tourWithColorOnMap = tourWithColorOnMap;
		areaRectangles = new HashSet<Coordinate>();
		initLineStrings();
		stopColorCache.clear();
	}

	/**
	 * Builds the line cache on first use when no tours have been set yet.
	 */
	private Map<LogisticTourDto<PointEntityId>, List<Tupel<AbstractImmutableGeoObject, LineType>>> getCurrentLineStrings() {
		if (currentLineStrings == null) {
			initLineStrings();
		}

		return currentLineStrings;
	}

	/**
	 * Flips the same flag that setWithStack sets; it takes effect on the next paint.
	 */
	public void changeWithStock() {
		withStack = !withStack;
	}

	public void setWithStack(boolean isWithStack) {
		this.withStack = isWithStack;
	}

	public boolean isWithStack() {
		return withStack;
	}

	public Set<Coordinate> getAreaRectangles() {
		return areaRectangles;
	}

	public ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	public void setWithArrow(boolean isWithArrow) {
		this.withArrow = isWithArrow;
	}

	/**
	 * Returns the live map of stop rectangles, which the next line pass replaces with a new map.
	 */
	public Map<LogisticStopDto<PointEntityId>, Rectangle2D.Double> getPointsOnMap() {
		return stopsOnMap;
	}

	public void setWithLine(boolean withLine) {
		this.withLine = withLine;
	}

	/**
	 * Removes each given tour from the colour map and the line cache; areaRectangles and
	 * stopColorCache are left unchanged.
	 */
	public void removeToursFromMap(Collection<TourModel> tours) {
		for (TourModel tour : tours) {
			tourWithColorOnMap.remove(tour);
			currentLineStrings.remove(tour);
		}
		
	}
}
