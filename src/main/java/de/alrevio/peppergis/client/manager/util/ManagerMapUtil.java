/*
 * Builds map rendering data for tours: it gives tours successive colors in an access-ordered map
 * and turns each tour into a list of geometry and line-type pairs. getLineStringOfTour walks tour
 * parts and their stops and hands each consecutive pair of parcels to addLineStringBetweenStops.
 * That method resolves access points and asks getLinString for a street route. getLinString
 * queries the model environment's tour caller and falls back to a straight line when no routed
 * geometry comes back.
 */
package de.alrevio.peppergis.client.manager.util;

import de.alrevio.logistic.LogisticException;
import de.alrevio.logistic.type.RouteType;
import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractLineRenderer;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.model.tour.TourPartModel;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.dto.distance.GeoDistanceMatrixWrapper;
import de.alrevio.peppergis.type.StopStatus;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.AbstractImmutableGeoObject;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.util.GeoUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ManagerMapUtil extends GeoUtil {

  private static final Logger LOGGER = LoggerFactory.getLogger(ManagerMapUtil.class);

  private static final Color COLOR_EXCEPTION = new Color(255, 0, 0);

  public static boolean isSameCoordinate(Coordinate c1, Coordinate c2) {
    // compare both coordinates after converting them to WGS84
    Coordinate newC1 = Wgs84Factory.INSTANCE.createCoordinate(c1);
    Coordinate newC2 = Wgs84Factory.INSTANCE.createCoordinate(c2);
    // Exact double comparison with no tolerance, so coordinates that differ only by rounding after
    // conversion count as different.
    if (newC1.getX() == newC2.getX() && newC1.getY() == newC2.getY()) {
      return true;
    }
    return false;
  }

  /**
   * Gives each tour, in the collection's iteration order, the color getNextColor derives from the
   * previous one, starting from the given color (null in the overload below). The map uses access
   * order, so later get or put calls move entries to the end. A tour listed twice keeps the color
   * of its last occurrence.
   */
  public static <M> LinkedHashMap<M, Color> getToursWithColor(Collection<M> tours, Color color) {
    LinkedHashMap<M, Color> toursWithColor = new LinkedHashMap<M, Color>(tours.size(), 0.75f, true);
    for (M tour : tours) {
      color = getNextColor(color, COLOR_EXCEPTION);
      toursWithColor.put(tour, color);

    }
    return toursWithColor;
  }

  public static <M> LinkedHashMap<M, Color> getToursWithColor(Collection<M> tours) {
    return getToursWithColor(tours, null);
  }


  /**
   * Appends tours to an existing color map and continues the sequence from the entry that iterates
   * last. In this access-ordered map, that is the most recently inserted or read entry.
   */
  public static void addTours(LinkedHashMap<TourModel, Color> toursWithColor, Collection<TourModel> tours) {
    Color color = null;
    if (!toursWithColor.isEmpty()) {
      Iterator<TourModel> iterator = toursWithColor.keySet().iterator();
      TourModel lastTour = iterator.next();
      while (iterator.hasNext()) {
        lastTour = iterator.next();
      }
      // The color advances once here and again inside the loop, so the first new tour gets the
      // color two getNextColor steps after that entry's color. With an empty map, coloring starts
      // from null, as in getToursWithColor.
      color = getNextColor(toursWithColor.get(lastTour), COLOR_EXCEPTION);

    }

    for (TourModel tour : tours) {
      color = getNextColor(color, COLOR_EXCEPTION);
      toursWithColor.put(tour, color);

    }
  }

  /**
   * Example: part one with stops A, B, C and part two with D, E yields A-B and B-C as SOLID, C-D
   * as DASH linking the parts, and D-E as SOLID. Each may be followed by short connectors from
   * access points to parcel locations.
   */
  public static List<Tupel<AbstractImmutableGeoObject, AbstractLineRenderer.LineType>> getLineStringOfTour(TourModel tourModel,
                                                                                      boolean withPoi,
                                                                                      ModelEnviroment modelEnviroment) {
    List<Tupel<AbstractImmutableGeoObject, AbstractLineRenderer.LineType>> lineStringOfStops = new ArrayList<Tupel<AbstractImmutableGeoObject, AbstractLineRenderer.LineType>>();

    Iterator<TourPartModel> tourPartsIter = tourModel.iterateTourParts();

    ParcelModel lastLocationOfPart = null;
    while (tourPartsIter.hasNext()) {
      TourPartModel tourPartModel = tourPartsIter.next();

      RouteVehicleType routeVehicleType = tourPartModel.getRouteVehicleType();
      // A part without a vehicle type is routed as MOTORCAR, which also selects the FASTEST route
      // type further down.
      if (routeVehicleType == null) {
        routeVehicleType = RouteVehicleType.MOTORCAR;
      }
      Iterator<StopModel> stopIter = TourModelUtil.getAllStopsInTourPart(tourPartModel, false).iterator();
      // A part with no stops adds nothing and leaves lastLocationOfPart unchanged, so the dashed
      // link joins the previous non-empty part to the next one.
      if (!stopIter.hasNext()) {
        continue;
      }

      StopModel predStop = stopIter.next();
      ParcelModel prev = predStop.getParcel();
      // The dashed link is routed with the current part's vehicle type.
      if (lastLocationOfPart != null) {

        addLineStringBetweenStops(lineStringOfStops, lastLocationOfPart, prev, routeVehicleType, AbstractLineRenderer.LineType.DASH,
            modelEnviroment);
      }

      lastLocationOfPart = prev;

      while (stopIter.hasNext()) {
        StopModel nextStop = stopIter.next();
        ParcelModel next = nextStop.getParcel();
        // This is set before the skip checks, so a part's last stop is remembered even when its
        // own segment is not drawn.
        lastLocationOfPart = next;
        // When POIs are hidden, the segment leaving a stop that has a POI is dropped. The walk
        // still advances, so the next segment starts at the following stop.
        if (!withPoi && predStop.getPoi() != null) {
          predStop = nextStop;
          prev = next;
          continue;
        }

        // A segment into a BAD_TIME_WINDOW stop is not drawn. The segment leaving that stop still
        // is, unless its own target is flagged or POI filtering drops it.
        if (nextStop.getStopStatus() != null && nextStop.getStopStatus() == StopStatus.BAD_TIME_WINDOW) {
          predStop = nextStop;
          prev = next;
          continue;
        }

        addLineStringBetweenStops(lineStringOfStops, prev, next, routeVehicleType, AbstractLineRenderer.LineType.SOLID, modelEnviroment);
        predStop = nextStop;
        prev = next;

      }
    }
    return lineStringOfStops;
  }

  /**
   * Adds up to three pairs for one stop pair: the routed line between the access points, then a
   * straight connector from each access point to its parcel location when the two differ. Nothing
   * is added when either parcel is null or no geometry comes back.
   */
  private static void addLineStringBetweenStops(List<Tupel<AbstractImmutableGeoObject, AbstractLineRenderer.LineType>> lineStringOfStops,
                                                ParcelModel prev,
                                                ParcelModel next,
                                                RouteVehicleType routeVehicleType,
                                                AbstractLineRenderer.LineType lineType,
                                                ModelEnviroment modelEnviroment) {
    if (prev == null || next == null) {
      return;
    }
    LocationWrapper wrapper1 = LocationWrapperFactory.INSTANCE.createLocationWrapper(prev);
    ImmutablePoint access1 = LocationModelUtil.getAccessGeom(prev, routeVehicleType, null, false, false);
    if (access1 == null) {
      access1 = wrapper1.getGeoLocation();

    }

    LocationWrapper wrapper2 = LocationWrapperFactory.INSTANCE.createLocationWrapper(next);
    ImmutablePoint access2 = LocationModelUtil.getAccessGeom(next, routeVehicleType, null, false, false);
    if (access2 == null) {
      access2 = wrapper2.getGeoLocation();
    }

    RouteType routeType = RouteType.FASTEST;
    // Motor cars route by FASTEST; every other vehicle type routes by SHORTEST.
    if (routeVehicleType != null && routeVehicleType != RouteVehicleType.MOTORCAR) {
      routeType = RouteType.SHORTEST;
    }
    AbstractImmutableGeoObject lineStringOrPoint = getLinString(modelEnviroment, access1, access2, routeVehicleType,
        routeType);

    if (lineStringOrPoint != null) {

      lineStringOfStops.add(new Tupel<AbstractImmutableGeoObject, AbstractLineRenderer.LineType>(lineStringOrPoint, lineType));
      if (!access1.equals(wrapper1.getGeoLocation())) {
        lineStringOrPoint = GeoUtils.getLineString(access1, wrapper1.getGeoLocation());
        lineStringOfStops.add(new Tupel<AbstractImmutableGeoObject, AbstractLineRenderer.LineType>(lineStringOrPoint, lineType));
      }
      if (!access2.equals(wrapper2.getGeoLocation())) {
        lineStringOrPoint = GeoUtils.getLineString(access2, wrapper2.getGeoLocation());
        lineStringOfStops.add(new Tupel<AbstractImmutableGeoObject, AbstractLineRenderer.LineType>(lineStringOrPoint, lineType));
      }
    }
  }


  /**
   * Returns the routed line, or a straight line between the points when there is no environment,
   * the query throws LogisticException, or the answer lacks line geometry. The straight line can
   * itself be null.
   */
  public static AbstractImmutableGeoObject getLinString(ModelEnviroment modelEnviroment,
                                                        ImmutablePoint point1,
                                                        ImmutablePoint point2,
                                                        RouteVehicleType routeVehicleType,
                                                        RouteType routeType) {
    AbstractImmutableGeoObject lineStringOrPoint = null;
    GeoDistanceMatrixWrapper distanceMatrixModel = null;

    try {
      distanceMatrixModel =
          modelEnviroment == null ? null : modelEnviroment.getAllCaller().getTourCaller()
              .getGeoDistance(point1, point2, routeVehicleType, routeType);
    } catch (LogisticException e) {
      LOGGER.warn(e.getMessage() + "(From " + point1 + " to " + point2 + ")");
    }
    if (distanceMatrixModel == null || distanceMatrixModel.getLineString() == null
        || distanceMatrixModel.getLineString().getGeoObject() == null) {
      lineStringOrPoint = GeoUtils.getLineString(point1, point2);

      // The warning is skipped only when the fallback is non-null and both points are equal.
      if (lineStringOrPoint == null || !point2.equals(point1)) {
        LOGGER.warn("No street line from "
            + (point1 == null ? "NULL" : point1.getTransformed(Wgs84Factory.INSTANCE)) + " to "
            + (point2 == null ? "NULL" : point2.getTransformed(Wgs84Factory.INSTANCE)));
      }
    } else {
      lineStringOrPoint = distanceMatrixModel.getLineString().getGeoObject();

    }
    return lineStringOrPoint;
  }


}
