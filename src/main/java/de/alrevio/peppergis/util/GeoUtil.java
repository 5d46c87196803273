/*
 * Static geometry helpers for map features: building, measuring, cutting and joining line strings,
 * projecting points onto segments, bounding boxes and centres, envelopes, and small octagons
 * around points. Many methods share one path: getFoot and getShortestPerpendicular find the
 * nearest point of a line, and isBetween decides whether a coordinate lies on a segment, both
 * working in OpenStreetmapViewFactory coordinates with a tolerance of 1.0 unit. Results are mostly
 * converted back to an input's factory or into GeoDecimal100Factory. No mutable state is shared;
 * the only shared data is the constant colour list.
 */
package de.alrevio.peppergis.util;

import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.geo.AbstractImmutableGeoObject;
import de.alrevio.util.geo.ImmutableEnvelope;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableGeometryCollection;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.geo.exception.IllegalPointCountException;
import de.alrevio.util.geo.util.GeoUtils;

import java.awt.Color;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.ralsarix.math.helper.ComputeTrigonometrics;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.GeoDecimal100Factory;
import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends GeoUtils, so calls such as getDistanceInMeter and areSamePoints without a class prefix
 * resolve to the inherited helpers.
 */
public class GeoUtil extends GeoUtils {
  /**
   * Used only by findCrossings, to log intersection failures it swallows.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(GeoUtil.class);
  
  /**
   * Fixed cycle of fully opaque colours that getNextColor steps through; the order decides which
   * colour follows which, and the last entry wraps around to the first.
   */
  public static final List<Color> COLORLIST = CollectionUtil.buildArrayList(
      new Color(0, 0, 255), // blue
      new Color(255, 0, 0), // red
      new Color(0, 94, 0), // dark green
      new Color(0, 0, 0), // black
      new Color(255, 215, 0), // gold
      new Color(100, 149, 237), // corn flower blue
      new Color(255, 140, 0), // dark orange
      new Color(126, 252, 0), // lawn green
      new Color(128, 128, 128), // grey
      new Color(75, 0, 130), // indigo
      new Color(255, 105, 180), // hot pink
      new Color(0, 139, 139), // dark cyan
      new Color(139, 69, 19), // saddle brown
      new Color(127, 255, 212), // aqua marine
      new Color(153, 50, 204)); // dark orchid
  
  /**
   * Returns a two-point line string, the single point when both coordinates are equal, or null.
   * point1 is first converted into point2's coordinate factory so the equality test and the new
   * line compare like with like.
   */
  public static AbstractImmutableGeoObject createLineString(ImmutablePoint point1,
      ImmutablePoint point2) {
    point1 = point1.getTransformed(point2.getCoordinateFactory());

    AbstractImmutableGeoObject lineStringOrPoint = null;

    if (point1 == null || point2 == null) {
      lineStringOrPoint = null;
    }
    else if (point1.getCoordinate().equals(point2.getCoordinate())) {
      // Zero-length segments collapse to the point itself, so callers must check the result type;
      // getDistanceInMeter(ImmutableLineString, ImmutableLineString) relies on this to skip such
      // segments.
      lineStringOrPoint = point1;
    }
    else {
      final List<Coordinate> coords = new ArrayList<Coordinate>(2);
      coords.add(point1.getCoordinate());
      coords.add(point2.getCoordinate());

      lineStringOrPoint = ImmutableGeoObjectFactory.createImmutableLineString(coords);
    }

    return lineStringOrPoint;
  }

  /**
   * Runs getFoot with online set over every segment and keeps the shortest distance and its foot.
   * A line with fewer than two points leaves both tuple elements null. Because the comparison is
   * strict, a tie keeps the earlier segment. The distance is in map view units, not metres.
   */
  public static Tupel<Double, ImmutablePoint> getShortestPerpendicular(ImmutablePoint point,
      ImmutableLineString lineString) {
    final Tupel<Double, ImmutablePoint> shortestPerpendicular =
        new Tupel<Double, ImmutablePoint>(null, null);
    final List<ImmutablePoint> pointsOfLine = lineString.getCoordinates();

    for (int i = 0; i < pointsOfLine.size() - 1; i++) {
      final Tupel<Double, ImmutablePoint> perpendicular =
          getFoot(point, pointsOfLine.get(i), pointsOfLine.get(i + 1), true);

      if (shortestPerpendicular.getElement1() == null
          || perpendicular.getElement1().doubleValue() < shortestPerpendicular.getElement1()
              .doubleValue()) {
        shortestPerpendicular.setElement1(perpendicular.getElement1());
        shortestPerpendicular.setElement2(perpendicular.getElement2());
      }
    }

    return shortestPerpendicular;
  }

  /**
   * Projects topPoint onto the segment from startPoint to endPoint and returns the distance and
   * the foot point. All three points are converted to OpenStreetmapViewFactory first, so the
   * distance is measured in that projection's units.
   */
  public static Tupel<Double, ImmutablePoint> getFoot(ImmutablePoint topPoint,
      ImmutablePoint startPoint, ImmutablePoint endPoint, boolean online) {
    
    final CoordinateFactory factory = topPoint.getCoordinateFactory();
    final Coordinate top =
        topPoint.getTransformed(OpenStreetmapViewFactory.INSTANCE).getCoordinate();
    final Coordinate start =
        startPoint.getTransformed(OpenStreetmapViewFactory.INSTANCE).getCoordinate();
    final Coordinate end =
        endPoint.getTransformed(OpenStreetmapViewFactory.INSTANCE).getCoordinate();

    final Coordinate perpendicularFoot = getPerpendicularFoot(top, start, end);

    final Tupel<Double, ImmutablePoint> foot = new Tupel<Double, ImmutablePoint>(null, null);

    // point to point
    foot.setElement1(Math.sqrt(Math.pow((top.getX() - perpendicularFoot.getX()), 2)
        + Math.pow((top.getY() - perpendicularFoot.getY()), 2)));

    // By default the result is the foot on the infinite line through the segment; with online set
    // it is replaced below when the foot falls outside the segment.
    foot.setElement2(ImmutableGeoObjectFactory.createImmutablePoint(perpendicularFoot));

    // A foot more than 1.0 unit away from the segment is replaced by the nearer endpoint. Example:
    // start (0,0), end (10,0), top (15,3) gives foot (15,0), 5 units off the segment; distance to
    // start is about 15.3 and to end about 5.83, so the end point and 5.83 are returned.
    if (online && !isBetween(perpendicularFoot, start, end, 1.0d)) {
      final Double distanceToStart =
          Math.sqrt(Math.pow((top.getX() - start.getX()), 2)
              + Math.pow((top.getY() - start.getY()), 2));
      final Double distanceToEnd =
          Math.sqrt(Math.pow((top.getX() - end.getX()), 2)
              + Math.pow((top.getY() - end.getY()), 2));

      if (distanceToStart < distanceToEnd) {
        foot.setElement1(distanceToStart);
        foot.setElement2(ImmutableGeoObjectFactory.createImmutablePoint(start));
      }
      else {
        foot.setElement1(distanceToEnd);
        foot.setElement2(ImmutableGeoObjectFactory.createImmutablePoint(end));
      }

    }

    // The point goes back into topPoint's original factory, while the distance stays in map view
    // units.
    foot.setElement2(foot.getElement2().getTransformed(factory));
    return foot;

  }

  /**
   * True when the coordinate is within tolerance of the closed segment, measured with
   * Line2D.ptSegDist after converting all three to OpenStreetmapViewFactory. A coordinate near the
   * segment's extension beyond an endpoint counts only if it is within tolerance of that endpoint.
   */
  public static boolean isBetween(Coordinate coordinate, Coordinate start, Coordinate end, double tolerance) {
    CoordinateFactory factory = OpenStreetmapViewFactory.INSTANCE;
    final Coordinate perpendicularFootConv = factory.createCoordinate(coordinate);
    final Coordinate startConv = factory.createCoordinate(start);
    final Coordinate endConv = factory.createCoordinate(end);

    final Line2D.Double line =
        new Line2D.Double(startConv.getX(), startConv.getY(), endConv.getX(), endConv.getY());

    final double dist =
        line.ptSegDist(perpendicularFootConv.getX(), perpendicularFootConv.getY());
    return (dist <= tolerance);
  }

  /**
   * Foot of the perpendicular from top onto the infinite line through start and end, in
   * OpenStreetmapViewFactory coordinates. With slope k the line is y = k(x - sx) + sy, and the
   * foot's x is (k²·sx + k(ty - sy) + tx) / (k² + 1). Example: start (0,0), end (2,2), top (0,2)
   * gives k = 1, x = (0 + 2 + 0) / 2 = 1, y = 1, so the foot is (1,1).
   */
  public static Coordinate getPerpendicularFoot(Coordinate top, Coordinate start, Coordinate end) {
    CoordinateFactory factory = OpenStreetmapViewFactory.INSTANCE;
    final Coordinate topConv = factory.createCoordinate(top);
    final Coordinate startConv = factory.createCoordinate(start);
    final Coordinate endConv = factory.createCoordinate(end);

    // A vertical segment has no finite slope, so the foot keeps top's y on the segment's x.
    // Example: start (3,0), end (3,5), top (7,2) gives (3,2). When start equals end this branch
    // also catches the zero-length segment.
    if (endConv.getX() == startConv.getX()) {
      return factory.createCoordinate(endConv.getX(), topConv.getY());
    }

    final double k =
        (endConv.getY() - startConv.getY()) / (endConv.getX() - startConv.getX());
    final double x =
        (k * k * startConv.getX() + k * (topConv.getY() - startConv.getY()) + topConv.getX())
            / (k * k + 1);
    final double y = k * (x - startConv.getX()) + startConv.getY();
    return factory.createCoordinate(x, y);
  }

  /**
   * Bounding box of the points as its minimum and maximum corners, in the first point's factory.
   * The result is a HashSet, so callers cannot rely on which corner comes first. Null or empty
   * input gives an empty set.
   */
  public static Set<Coordinate> getAreaRectangle(Collection<ImmutablePoint> points) {
    if (points == null || points.isEmpty()) {
      return Collections.emptySet();
    }

    final Set<Coordinate> areaRectangle = new HashSet<Coordinate>(2);
    final Coordinate startPoint = points.iterator().next().getCoordinate();
    CoordinateFactory coordinateFactory = startPoint.getFactory();
    
    double maxX = startPoint.getX();
    double maxY = startPoint.getY();
    double minX = startPoint.getX();
    double minY = startPoint.getY();

    // The else-if is enough because the bounds start at the first point: a value below the minimum
    // cannot also be above the maximum.
    for (ImmutablePoint pPoint : points) {
      final ImmutablePoint coord1 = pPoint.getTransformed(coordinateFactory);
      if (coord1.getX() < minX) {
        minX = coord1.getX();
      }
      else if (coord1.getX() > maxX) {
        maxX = coord1.getX();
      }

      if (coord1.getY() < minY) {
        minY = coord1.getY();
      }
      else if (coord1.getY() > maxY) {
        maxY = coord1.getY();
      }
    }

    areaRectangle.add(coordinateFactory.createCoordinate(minX, minY));
    areaRectangle.add(coordinateFactory.createCoordinate(maxX, maxY));
    return areaRectangle;
  }
  
  /**
   * Centre of the bounding box, not the mean of the coordinates. Example: (0,0), (4,0) and (1,6)
   * give x range 0 to 4 and y range 0 to 6, so (2,3). All coordinates are converted to the first
   * one's factory. Null or empty input gives null.
   */
  public static Coordinate getCenter(Collection<Coordinate> coords) {

    if(coords == null || coords.isEmpty()) return null;
    
    final Coordinate startPoint = coords.iterator().next();
    CoordinateFactory coordinateFactory = startPoint.getFactory();
    
    double maxX = startPoint.getX();
    double maxY = startPoint.getY();
    double minX = startPoint.getX();
    double minY = startPoint.getY();

    for (Coordinate coord : coords) {
      coord = coordinateFactory.createCoordinate(coord);
      if (coord.getX() < minX) {
        minX = coord.getX();
      }
      else if (coord.getX() > maxX) {
        maxX = coord.getX();
      }

      if (coord.getY() < minY) {
        minY = coord.getY();
      }
      else if (coord.getY() > maxY) {
        maxY = coord.getY();
      }
    }
    
    double centerX = (minX + maxX) / 2;
    double centerY = (minY + maxY) / 2;
    
    return coordinateFactory.createCoordinate(centerX, centerY);
  }
  
  /**
   * Null gives null; an empty collection reaches getCenter and also gives null.
   */
  public static Coordinate getCentre(Collection<ImmutablePoint> points) {
    if(points == null) return null;
    
    List<Coordinate> coords = new ArrayList<>(points.size());
    
    for(ImmutablePoint point : points) {
      coords.add(point.getCoordinate());
    }
    
    return getCenter(coords);
  }

  /**
   * Builds the top-left and bottom-right corners from the panel's top-right and bottom-left bounds
   * by swapping their x values, in the panel's coordinate factory. Returns null while either bound
   * or the factory is missing.
   */
  public static Tupel<ImmutablePoint, ImmutablePoint> getBoundaryOfNavigatorPanel(NavigatorPanel navigatorPanel) {
    Point2D.Double topRight = navigatorPanel.getRealBoundaryTopRight();
    Point2D.Double bottomLeft = navigatorPanel.getRealBoundaryBottomLeft();
    if (topRight != null && bottomLeft != null
        && navigatorPanel.getCoordinateFactory() != null) {
      Coordinate topLeftCoordinate =
          navigatorPanel.getCoordinateFactory().createCoordinate(bottomLeft.x, topRight.y);
      Coordinate bottomRightCoordinate =
          navigatorPanel.getCoordinateFactory().createCoordinate(topRight.x, bottomLeft.y);

      ImmutablePoint topLeft = ImmutableGeoObjectFactory.createImmutablePoint(
          topLeftCoordinate);
      ImmutablePoint bottomRight = ImmutableGeoObjectFactory.createImmutablePoint(
          bottomRightCoordinate);
      return new Tupel<ImmutablePoint, ImmutablePoint>(topLeft, bottomRight);
    }
    return null;
  }

  /**
   * Next colour in COLORLIST after the given one, keeping the given colour's alpha. Example: red,
   * index 1, gives dark green; dark orchid, the last entry, wraps to blue. Null starts at the
   * first entry with alpha 255.
   */
  public static Color getNextColor(Color color, Color... exceptions) {
    Color result;
    int alpha = color == null ? 255 : color.getAlpha();
    // indexOf uses Color.equals, which includes alpha, so a colour whose alpha is not 255, or one
    // not in the list, gives -1 and the search starts at the first entry.
    int currentIndex = color == null ? -1 : COLORLIST.indexOf(color);
    // Keeps stepping while the candidate is among the exceptions; the candidate carries the given
    // alpha, so an exception matches only if its alpha matches too.
    do {
      if (currentIndex == COLORLIST.size() - 1) {
        result =
            new Color(COLORLIST.get(0).getRed(), COLORLIST.get(0).getGreen(), COLORLIST.get(0).getBlue(), alpha);
      }
      else {
        result =
            new Color(COLORLIST.get(currentIndex + 1).getRed(), COLORLIST.get(currentIndex + 1).getGreen(), COLORLIST.get(currentIndex + 1).getBlue(), alpha);
      }
      currentIndex = (currentIndex + 1) % COLORLIST.size();
    }
    while (ArrayUtils.contains(exceptions, result));

    return result;
  }

  /**
   * Envelope centred on the point, widened by the longitude and latitude drifts that GeoUtils
   * derives for the distance at that position, in WGS84 coordinates.
   */
  public static ImmutableEnvelope getEnvelope(ImmutablePoint point, double distance) {
    Coordinate c = Wgs84Factory.INSTANCE.createCoordinate(point.getCoordinate());
    double dx = GeoUtils.getLngDrift(c.getX(), c.getY(), distance);
    double dy = GeoUtils.getLatDrift(c.getX(), c.getY(), distance);

    return new ImmutableEnvelope(c.getX() - dx, c.getX() + dx, c.getY() - dy,
        c.getY() + dy, c.getFactory());
  }
  
  /**
   * Sums getDistanceInMeter over consecutive vertices. Null, empty or single-point lines give 0.
   */
  public static double calculateDistance(ImmutableLineString lineString) {
    double distance = 0;
    if(lineString == null || lineString.getCoordinates().isEmpty()) return distance;

    Iterator<ImmutablePoint> iter = lineString.getCoordinates().iterator();
    ImmutablePoint prev = iter.next();
    while (iter.hasNext()) {
      ImmutablePoint succ = iter.next();
      distance += GeoUtils.getDistanceInMeter(prev.getCoordinate(),
          succ.getCoordinate());
      prev = succ;
    }
    
    return distance;
  }
  
  /**
   * Like the line string variant, but a pair is skipped when either DTO has no geo object. prev
   * still advances past it, so for A, missing, C neither A to missing nor missing to C is counted,
   * and A to C is never measured.
   */
  public static double calculateDistance(List<ImmutablePointDto> points) {
    double distance = 0;
    if(points == null || points.isEmpty()) return distance;

    Iterator<ImmutablePointDto> iter = points.iterator();
    ImmutablePointDto prev = iter.next();
    while (iter.hasNext()) {
      ImmutablePointDto succ = iter.next();
      if(prev.getGeoObject() != null && succ.getGeoObject() != null)
        distance += GeoUtils.getDistanceInMeter(prev.getGeoObject().getCoordinate(),
            succ.getGeoObject().getCoordinate());
      prev = succ;
    }
    
    return distance;
  }
  
  /**
   * Part of the line between the projections of start and end: the foot of start, the vertices in
   * between, then the foot of end. A null or empty line gives just the straight line from start to
   * end.
   */
  public static ImmutableLineString getSubLineString(ImmutablePoint start, ImmutablePoint end,
      ImmutableLineString lineString) {

    ImmutableLineString rLineString;

    if (lineString == null || lineString.getCoordinates().isEmpty()) {
      return ImmutableGeoObjectFactory
          .createImmutableLineStringFromPoints(Arrays.asList(start, end));
    }

    rLineString = lineString;

    ImmutablePoint foot1 = GeoUtil
        .getShortestPerpendicular(start, rLineString).getElement2();
    ImmutablePoint foot2 = GeoUtil
        .getShortestPerpendicular(end, rLineString).getElement2();

    // The list holds only foot1 until its segment is found, so its size marks which phase the loop
    // is in.
    List<ImmutablePoint> list = new ArrayList<ImmutablePoint>();
    list.add(foot1);

    Iterator<ImmutablePoint> iter = rLineString.getCoordinates().iterator();
    ImmutablePoint prev = iter.next();
    while (iter.hasNext()) {
      ImmutablePoint succ = iter.next();
      // First phase: look for the segment holding foot1; once found, its end vertex opens the
      // collected list, unless foot2 lies on that same segment.
      if (list.size() == 1) {
        if (GeoUtil.isBetween(foot1.getCoordinate(), prev.getCoordinate(), succ.getCoordinate(),
            1.0)) {
          if (GeoUtil.isBetween(foot2.getCoordinate(), prev.getCoordinate(),
              succ.getCoordinate(), 1.0)) {
            break;
          }
          list.add(succ);
        }
      }
      else if (GeoUtil.isBetween(foot2.getCoordinate(), prev.getCoordinate(), succ.getCoordinate(),
          1.0)) {
        break;

      }
      else {
        list.add(succ);
      }
      prev = succ;
    }
    // foot2 is always appended, even when it was never matched, in which case all remaining
    // vertices precede it; if foot1 was never matched the result is just foot1 and foot2.
    list.add(foot2);
    return ImmutableGeoObjectFactory.createImmutableLineStringFromPoints(list);
  }

  /**
   * Rounds both WGS84 values to five decimals. Example: 13.4049537 becomes 1340495.37, rounds to
   * 1340495 and divides back to 13.40495.
   */
  public static Coordinate roundCoordinate(Coordinate coordinate) {
    Coordinate coordConv = Wgs84Factory.INSTANCE.createCoordinate(coordinate);
    double x = coordConv.getX() * 100000;
    x = Math.round(x) / 100000.0d;
    double y = coordConv.getY() * 100000;
    y = Math.round(y) / 100000.0d;

    return Wgs84Factory.INSTANCE.createCoordinate(x, y);
  }

  public static List<ImmutableLineString> cutLinestringWithCrossing(ImmutableLineString lineString, Collection<ImmutableLineString> ls,
      Collection<ImmutablePoint> ps) {
    return cutLinestringWithCrossing(lineString, ls, ps, true);
  }
  
  /**
   * Optionally splits the line where it returns to an earlier vertex, then cuts each piece at
   * crossings with ls and at the points in ps, and returns all pieces in order.
   */
  public static List<ImmutableLineString> cutLinestringWithCrossing(ImmutableLineString lineString, Collection<ImmutableLineString> ls,
      Collection<ImmutablePoint> ps, boolean killSelfIntersecting) {
    
    List<ImmutableLineString> olds;
    if(killSelfIntersecting) {
      olds = killSelfIntersecting(lineString);
    } else {
      olds = CollectionUtil.buildArrayList(lineString);
    }
    
    List<ImmutableLineString> news = new ArrayList<>();
    for(ImmutableLineString old : olds) {
      news.addAll(cutLinestring(old, ls, ps));
    }
    return news;
  }
  
  /**
   * For each vertex, finds the first vertex at least two positions later that areSamePoints treats
   * as equal within 0.1; the direct neighbour is skipped so ordinary consecutive vertices do not
   * count.
   */
  private static List<ImmutableLineString> killSelfIntersecting(ImmutableLineString lineString) {
    List<ImmutableLineString> result = new ArrayList<>();
    List<ImmutablePoint> points = lineString.getCoordinates();
    List<ImmutablePoint> intersecting = new ArrayList<>();
    for(int i=0; i < points.size(); i++) {
      ImmutablePoint point = points.get(i);
      for(int j=i+2; j < points.size(); j++) {
        ImmutablePoint next = points.get(j);
        if(areSamePoints(point, next, 0.1)) {
          intersecting.add(next);
          break;
        }
      }
    }
    // Cuts successively: the first part is kept and the cutting continues on the remainder. A cut
    // that leaves a part with fewer than two distinct points is dropped and the remainder stays
    // unchanged.
    for(ImmutablePoint point : intersecting) {
      Tupel<ImmutableLineString, ImmutableLineString> tupel = lineString.cutAtPoint(point);
      if(isValidLineString(tupel.getElement1()) && isValidLineString(tupel.getElement2())) {
        result.add(tupel.getElement1());
        lineString = tupel.getElement2();
      }
    }
    result.add(lineString);
    return result;
  }
  
  /**
   * Collects cutting points, then splits the line into consecutive pieces at them. With no cutting
   * points the list holds only the input line.
   */
  private static List<ImmutableLineString> cutLinestring(ImmutableLineString lineString,
      Collection<ImmutableLineString> ls, Collection<ImmutablePoint> ps) {

    Set<ImmutablePoint> crossings = new HashSet<>();

    if (ls != null)  {
      for (ImmutableLineString l : ls) {
        if (l == null) {
          continue;
        }

        //self crossing ignorieren?
        if (areSamePoints(lineString.getStartPoint(), l.getStartPoint(), 1.0) 
            || areSamePoints(lineString.getStartPoint(), l.getEndPoint(), 1.0) 
            || areSamePoints(lineString.getEndPoint(), l.getStartPoint(), 1.0) 
            || areSamePoints(lineString.getEndPoint(), l.getEndPoint(), 1.0)
            ) {
          continue;
        }

        ImmutableGeoObject intersection = l.intersection(lineString);
        if (intersection != null) {
          crossings.addAll(intersection.getCoordinates());
        }
      }

      // Crossings within 0.1 of the line's own start or end are removed, since cutting there would
      // only produce a degenerate piece.
      Set<ImmutablePoint> removed = new HashSet<>();
      for (ImmutablePoint crossing : crossings) {
        if (areSamePoints(lineString.getStartPoint(), crossing, 0.1) 
            || areSamePoints(lineString.getEndPoint(), crossing, 0.1)) {
          removed.add(crossing);
        }
      }
      // wenn an pin1 oder an pin2 etwas crossed, eliminieren
      crossings.removeAll(removed);
    }

    // CuttingPoints von außen geladen
    if (ps != null){
      for (ImmutablePoint point : ps) {
        if (point == null) {
          continue;
        }
        // wenn an pin1 oder an pin2 etwas crossed, eliminieren
        if (areSamePoints(point, lineString.getStartPoint(), 0.1)
            || areSamePoints(point, lineString.getEndPoint(), 0.1)) {
          continue;
        }
        
        // External points are used only when they lie on the line by isOnLineString's 1.0
        // tolerance; points at the line's ends are skipped first.
        if(isOnLineString(point, lineString)) {
          crossings.add(point);
        }
      }
    }

    List<ImmutableLineString> newLineStrings = new ArrayList<>(crossings.size() + 1);
    if (crossings.isEmpty()) {
      newLineStrings.add(lineString);
    }
    else {
      // Each crossing is paired with its distance from the line's start so the cuts can be applied
      // in one pass along the line.
      List<Tupel<ImmutablePoint, Double>> crossingsWithDistance = new LinkedList<>();
      for (ImmutablePoint crossing : crossings) {
        crossingsWithDistance.add(new Tupel<ImmutablePoint, Double>(crossing,
            getDistanceFromStart(lineString, crossing)));
      }

      Collections.sort(crossingsWithDistance, new DistanceComparator());
      ImmutableLineString currentLineString = lineString;
      Double lastDistance = null;
      for (Tupel<ImmutablePoint, Double> crossing : crossingsWithDistance) {
        // A crossing at exactly the same distance as the previous one is skipped, so two crossings
        // at one spot cut only once.
        if (lastDistance == null || !lastDistance.equals(crossing.getElement2())) {
          lastDistance = crossing.getElement2();
          Tupel<ImmutableLineString, ImmutableLineString> tupel =
              currentLineString.cutAtPoint(crossing.getElement1());
          // Same rule as in killSelfIntersecting: a cut is accepted only if both parts keep at
          // least two distinct points; otherwise that crossing is ignored.
          if(isValidLineString(tupel.getElement1()) && isValidLineString(tupel.getElement2())) {
            newLineStrings.add(tupel.getElement1());
            currentLineString = tupel.getElement2();
          }
        }
      }

      // The remainder after the last accepted cut is always the final piece.
      newLineStrings.add(currentLineString);

    }

    return newLineStrings;
  }
  
  /**
   * Same line filtering as cutLinestring, but returns raw intersection coordinates in a list:
   * duplicates and crossings at the line's own ends are kept. A failing intersection is logged and
   * that line is skipped.
   */
  public static List<ImmutablePoint> findCrossings(ImmutableLineString lineString, Collection<ImmutableLineString> ls) {
    List<ImmutablePoint> crossings = new ArrayList<>();

    if (ls != null) {
      for (ImmutableLineString l : ls) {
        if (l == null) {
          continue;
        }

        // self crossing ignorieren?
        if (areSamePoints(lineString.getStartPoint(), l.getStartPoint(), 1.0)
            || areSamePoints(lineString.getStartPoint(), l.getEndPoint(), 1.0)
            || areSamePoints(lineString.getEndPoint(), l.getStartPoint(), 1.0)
            || areSamePoints(lineString.getEndPoint(), l.getEndPoint(), 1.0)) {
          continue;
        }
        try {
          ImmutableGeoObject intersection = l.intersection(lineString);
          if (intersection != null) {
            crossings.addAll(intersection.getCoordinates());
          }
        } catch(Exception ex) {
          LOGGER.error(ex.getMessage());
        }
      }
    }
    return crossings;
  }

  /**
   * A line counts as valid only with at least two distinct points by ImmutablePoint.equals; for
   * example [A, A] is rejected.
   */
  private static boolean isValidLineString(ImmutableLineString lineString) {
    if(lineString == null) {
      return false;
    }
    Set<ImmutablePoint> points = new HashSet<>(lineString.getCoordinates());
    return points.size() > 1;
  }
  
  /**
   * Joins l1 and l2 into one line in GeoDecimal100Factory coordinates. When cross is given, l1 is
   * reversed if it starts at cross, so it ends there, and l2 is reversed if it ends at cross, so
   * it starts there. Example: l1 C,B,A and l2 D,E,C with cross C give A,B,C then C,E,D, joined as
   * A,B,C,E,D. A null line counts as empty.
   */
  public static ImmutableLineString connectLineString(ImmutableLineString l1, ImmutableLineString l2, ImmutablePoint cross) {
    List<ImmutablePoint> points1 =
        l1 == null ? new ArrayList<ImmutablePoint>() : new ArrayList<ImmutablePoint>(l1.getTransformed(GeoDecimal100Factory.INSTANCE).getCoordinates());
    List<ImmutablePoint> points2 =
        l2 == null ? new ArrayList<ImmutablePoint>() : new ArrayList<ImmutablePoint>(l2.getTransformed(GeoDecimal100Factory.INSTANCE).getCoordinates());
    if (cross != null) {
      ImmutablePoint newCross = cross.getTransformed(GeoDecimal100Factory.INSTANCE);
      if (l1 != null && l1.getStartPoint().getTransformed(GeoDecimal100Factory.INSTANCE).equals(newCross)) {
        Collections.reverse(points1);
      }

      if (l2 != null && l2.getEndPoint().getTransformed(GeoDecimal100Factory.INSTANCE).equals(newCross)) {
        Collections.reverse(points2);
      }
    }
    // A joint point present at the end of the first list and the start of the second is kept once.
    if (points1.size() > 0 && points2.size() > 0 && points1.get(points1.size() - 1).equals(points2.get(0))) {
      points2.remove(0);
    }
    points1.addAll(points2);

    return ImmutableGeoObjectFactory.createImmutableLineStringByPoints(points1);
  }

  /**
   * True when the point lies within 1.0 map view unit of any segment. The line must have at least
   * one point; a single-point line has no segments and gives false.
   */
  public static boolean isOnLineString(ImmutablePoint point, ImmutableLineString lineString) {
    Coordinate coordinate = point.getCoordinate();
    Iterator<ImmutablePoint> iter = lineString.getTransformed(GeoDecimal100Factory.INSTANCE).getCoordinates().iterator();
    ImmutablePoint prev = iter.next();
    while (iter.hasNext()) {
      ImmutablePoint succ = iter.next();
      if (isBetween(coordinate, prev.getCoordinate(), succ.getCoordinate(), 1.0)) {
        return true;
      }
      prev = succ;
    }

    return false;
  }

  public static ImmutableLineString reverse(ImmutableLineString lineString) {
    if (lineString == null) {
      return null;
    }
    
    List<ImmutablePoint> points = new ArrayList<ImmutablePoint>(lineString.getCoordinates());
    Collections.reverse(points);

    return ImmutableGeoObjectFactory.createImmutableLineStringByPoints(points);
  }
  
  /**
   * Decides the side of the line the point lies on, using the segment that holds pointOnLine. When
   * pointOnLine is null it is found as the nearest point of the line. Null point or line gives
   * false.
   */
  public static boolean isPointOnRight(ImmutablePoint point, ImmutablePoint pointOnLine, ImmutableLineString lineString) {
    if (point == null || lineString == null) {
      return false;
    }
    if (pointOnLine == null) {
      pointOnLine = getShortestPerpendicular(point, lineString).getElement2();
    }

    Coordinate coordinate = point.getTransformed(GeoDecimal100Factory.INSTANCE).getCoordinate();
    Coordinate onLine = pointOnLine.getTransformed(GeoDecimal100Factory.INSTANCE).getCoordinate();
    Iterator<ImmutablePoint> iter = lineString.getTransformed(GeoDecimal100Factory.INSTANCE).getCoordinates().iterator();

    Coordinate pred = iter.next().getCoordinate();
    Coordinate succ = null;
    // If no segment holds the foot, the loop ends with pred and succ on the last segment, which
    // then serves as the base direction.
    while (iter.hasNext()) {
      succ = iter.next().getCoordinate();
      if (GeoUtil.isBetween(onLine, pred, succ, 1.0)) {
        break;
      }
      pred = succ;
    }
    
    // angleBase points from succ back to pred, and anglePoint points from the point to its foot;
    // their difference gives the turn between the two directions.
    double angleBase = Math.atan2(pred.getY() - succ.getY(), pred.getX() - succ.getX());
    double anglePoint = Math.atan2(onLine.getY() - coordinate.getY(), onLine.getX() - coordinate
        .getX());
    double angle = anglePoint - angleBase;

    // The literals are π and 2π; this shifts the difference by one full turn toward the range from
    // -π to π before normalizeAngle is applied.
    if (angle > 3.141592653589793) {
      angle -= 6.283185307179586;
    } else if (angle < -3.141592653589793) {
      angle += 6.283185307179586;
    }

    angle = ComputeTrigonometrics.normalizeAngle(angle);
    return angle >= Math.PI;
  }
  
  /**
   * Applies adaptLineString to each line. When either input is null or empty the input list itself
   * is returned; otherwise null lines are left out of a new list.
   */
  public static List<ImmutableLineString> adaptLineStringCollection(List<ImmutableLineString> lineStrings, Collection<ImmutablePoint> points) {

    if(points == null || points.isEmpty() || lineStrings == null || lineStrings.isEmpty()) {
      return lineStrings;
    }

    List<ImmutableLineString> newLinestrings = new ArrayList<ImmutableLineString>();
    for (ImmutableLineString lineString : lineStrings) {

      if (lineString == null) {
        continue;
      }
      
      newLinestrings.add(adaptLineString(lineString, points));
    }

    return newLinestrings;
  }
  
  /**
   * Inserts each point that lies within 1 metre of the line, by getDistanceInMeter to its nearest
   * foot, as a new vertex of the segment holding the foot. The inserted vertex is the point
   * itself, not the foot. Each point works on the line as already changed by earlier points, and
   * the rebuilt line is in GeoDecimal100Factory coordinates.
   */
  public static ImmutableLineString adaptLineString(ImmutableLineString lineString, Collection<ImmutablePoint> points) {
    for (ImmutablePoint point : points) {

      Tupel<Double, ImmutablePoint> shortest = getShortestPerpendicular(point, lineString);
      Coordinate foot = shortest.getElement2().getCoordinate();
      double distance = getDistanceInMeter(point.getCoordinate(),
          foot);
      int maxTolerance = 1;
      if (distance < maxTolerance) {
        try {
          List<ImmutablePoint> newLinePoints = new ArrayList<ImmutablePoint>();
          Iterator<ImmutablePoint> iter = lineString.getCoordinates().iterator();
          ImmutablePoint start = iter.next();
          newLinePoints.add(start.getTransformed(GeoDecimal100Factory.INSTANCE));
          boolean inserted = false;
          while (iter.hasNext()) {
            ImmutablePoint end = iter.next();
            // The foot counts as on the segment within 1.0 map view unit; the point goes into the
            // first such segment only.
            if (!inserted && isBetween(foot, start.getCoordinate(), end.getCoordinate(), 1.0)
                && !areSamePoints(foot, start.getCoordinate(), 0.0) && !areSamePoints(foot, end.getCoordinate(), 0.0)) {
              newLinePoints.add(point.getTransformed(GeoDecimal100Factory.INSTANCE));
              inserted = true;

            }
            newLinePoints.add(end.getTransformed(GeoDecimal100Factory.INSTANCE));
            start = end;
          }

          // Only reached when the rebuild finished; any exception leaves the line as it was before
          // this point.
          lineString = ImmutableGeoObjectFactory.createImmutableLineStringByPoints(newLinePoints);
        } catch (Exception e) {
          //ignore null point und ähnliches
        }
      }
    }
    
    return lineString;
  }
  
  /**
   * Matching score from the absolute WGS84 differences: 100 minus the rounded value of (dx/18 +
   * dy/18)·100. Example: dx 0.18 and dy 0 give 1, so 99. Identical coordinates give 100, and the
   * score drops below zero once dx + dy exceeds 18.
   */
  public static double calculateMatching(Coordinate c1, Coordinate c2) {
    c1 =  Wgs84Factory.INSTANCE.createCoordinate(c1);
    c2 =  Wgs84Factory.INSTANCE.createCoordinate(c2);
    double dx = Math.abs(c1.getX() - c2.getX());
    
    double dy = Math.abs(c1.getY() - c2.getY());
    
    return  100 - Math.round(((dx / 18 + dy / 18)) * 100);
  }
  
  /**
   * Zero when the lines touch or cross. Otherwise the smallest distance from any vertex of
   * nLineString to any segment of lineString; vertices of lineString are not measured against
   * segments of nLineString. If lineString has no segment of non-zero length the result stays
   * Double.MAX_VALUE.
   */
  public static double getDistanceInMeter(ImmutableLineString lineString, ImmutableLineString nLineString) {

    if (lineString.touches(nLineString) || lineString.crosses(nLineString)) {
      return 0;
    }

    double minDist = Double.MAX_VALUE;
    Iterator<ImmutablePoint> iter =
        lineString.getCoordinates().iterator();
    ImmutablePoint pred = iter.next();

    while (iter.hasNext()) {
      ImmutablePoint succ = iter.next();
      AbstractImmutableGeoObject subGeoObject = createLineString(pred, succ);
      // Zero-length segments come back from createLineString as a point and are skipped.
      if (!(subGeoObject instanceof ImmutableLineString)) {
        pred = succ;
        continue;
      }
      ImmutableLineString subLineString =
          (ImmutableLineString) subGeoObject;

      for (ImmutablePoint point : nLineString.getCoordinates()) {
        double dist = getDistanceInMeter(subLineString, point);
        if (dist < minDist) {
          minDist = dist;
        }
      }

      pred = succ;
    }

    return minDist;
  }

  /**
  *
  * @param dist Radius in Meter
  */
 public static ImmutableEnvelope enlargeEnvelope(ImmutableEnvelope envelope, double dist) {
   // For each side, measures how many metres one coordinate unit spans there and moves the side
   // outward by dist divided by that. Example: if one unit of x spans 100000 m and dist is 500,
   // the side moves by 0.005 units. Left and top are measured at the top-left corner, right and
   // bottom at the bottom-right corner.
   CoordinateFactory coordinateFactory = envelope.getCoordinateFactory();
   double leftX = envelope.getMinX();
   double topY = envelope.getMaxY();

   double rightX = envelope.getMaxX();
   double bottomY = envelope.getMinY();

   double oX = leftX - 1;
   double nDist = getDistanceInMeter(coordinateFactory.createCoordinate(leftX, topY),
       coordinateFactory.createCoordinate(oX, topY));
   double gap = 1 / nDist * dist;

   double newLeftX = leftX - gap;

   // TOP Y
   double oY = topY + 1;
   nDist = getDistanceInMeter(coordinateFactory.createCoordinate(leftX, topY),
       coordinateFactory.createCoordinate(leftX, oY));
   gap = 1 / nDist * dist;
   double newTopY = topY + gap;

   // RIGHT X
   oX = rightX + 1;
   nDist = getDistanceInMeter(coordinateFactory.createCoordinate(rightX, bottomY),
       coordinateFactory.createCoordinate(oX, bottomY));
   gap = 1 / nDist * dist;
   double newRightX = rightX + gap;

   // BOTTOM Y
   oY = bottomY - 1;
   nDist = getDistanceInMeter(coordinateFactory.createCoordinate(rightX, bottomY),
       coordinateFactory.createCoordinate(rightX, oY));
   gap = 1 / nDist * dist;
   double newBottomY = bottomY - gap;

   return new ImmutableEnvelope(coordinateFactory.createCoordinate(newLeftX, newTopY),
       coordinateFactory.createCoordinate(newRightX, newBottomY));
 }
  
  /**
   * Builds an octagon around each point and merges them with union. Null or empty input gives
   * null.
   */
  public static ImmutablePolygonKind getPointBasedPolygon(Collection<ImmutablePoint> points) {
    
    if(points == null || points.isEmpty()) {
      return null;
    }
    
    List<ImmutablePolygon> polygons = new ArrayList<>(points.size());
    points.forEach(p -> polygons.add(getPointBasedPolygon(p)));
    
    return union(polygons);
  }
  
  /**
   * Distance of the octagon's straight edges from its centre, in metres; the corners are cut at
   * half this distance.
   */
  private static final double SINGLE_POINT_POLYGON_RADIUS = 10.0d;
   
  /**
   * Builds the octagon in GeoDecimal100Factory coordinates. Coordinate units per metre along x and
   * along y are found by measuring the distance of a point 100 units away, so the offsets come out
   * in metres. Example: if 100 units span 50 m, one metre is 2 units, so the edges lie 20 units
   * and the corners 10 units from the centre.
   */
  private static ImmutablePolygon getPointBasedPolygon(ImmutablePoint p) {
    ImmutablePoint t = p.getTransformed(GeoDecimal100Factory.INSTANCE);
    
    double cX = t.getX();
    double cY = t.getY();
    
    double vX = cX - 100;
    double vY = cY;
    double dist = GeoUtils.getDistanceInMeter(t, ImmutableGeoObjectFactory.createImmutablePoint(
        GeoDecimal100Factory.INSTANCE.createCoordinate(vX, vY)));
    
    vX = (vX - cX) / dist;
    vY = (vY - cY) / dist;
    
    double halfSingleRadius = SINGLE_POINT_POLYGON_RADIUS / 2;
    double leftOuterX = cX - vX * SINGLE_POINT_POLYGON_RADIUS;
    double leftInnerX = cX - vX * halfSingleRadius;
    double rightInnerX = cX + vX * halfSingleRadius;
    double rightOuterX = cX + vX * SINGLE_POINT_POLYGON_RADIUS;
    
    vX = cX;
    vY = cY - 100;
    dist = GeoUtils.getDistanceInMeter(t, ImmutableGeoObjectFactory.createImmutablePoint(
        GeoDecimal100Factory.INSTANCE.createCoordinate(vX, vY)));
    vX = (vX - cX) / dist;
    vY = (vY - cY) / dist;
    double bottomOuterY = cY - vY * SINGLE_POINT_POLYGON_RADIUS;
    double bottomInnerY = cY - vY * halfSingleRadius;
    double topInnerY = cY + vY * halfSingleRadius;
    double topOuterY = cY + vY * SINGLE_POINT_POLYGON_RADIUS;
    
    // The eight vertices are the offsets (±half, ±full) and (±full, ±half) around the centre,
    // listed in order around the ring.
    List<ImmutablePoint> points = Arrays.asList(
        ImmutableGeoObjectFactory.createImmutablePoint(
          GeoDecimal100Factory.INSTANCE.createCoordinate(rightInnerX, topOuterY)),
        ImmutableGeoObjectFactory.createImmutablePoint(
          GeoDecimal100Factory.INSTANCE.createCoordinate(rightOuterX, topInnerY)),
        ImmutableGeoObjectFactory.createImmutablePoint(
          GeoDecimal100Factory.INSTANCE.createCoordinate(rightOuterX, bottomInnerY)),
        ImmutableGeoObjectFactory.createImmutablePoint(
          GeoDecimal100Factory.INSTANCE.createCoordinate(rightInnerX, bottomOuterY)),
        ImmutableGeoObjectFactory.createImmutablePoint(
          GeoDecimal100Factory.INSTANCE.createCoordinate(leftInnerX, bottomOuterY)),
        ImmutableGeoObjectFactory.createImmutablePoint(
          GeoDecimal100Factory.INSTANCE.createCoordinate(leftOuterX, bottomInnerY)),
        ImmutableGeoObjectFactory.createImmutablePoint(
          GeoDecimal100Factory.INSTANCE.createCoordinate(leftOuterX, topInnerY)),
        ImmutableGeoObjectFactory.createImmutablePoint(
          GeoDecimal100Factory.INSTANCE.createCoordinate(leftInnerX, topOuterY)));
    
    try {
      // The polygon is returned in OpenStreetmapViewFactory coordinates; the checked point-count
      // exception is rethrown unchecked.
      return ImmutableGeoObjectFactory.createImmutablePolygon(points)
          .getTransformed(OpenStreetmapViewFactory.INSTANCE);
    } catch (IllegalPointCountException e) {
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Folds the parts into one shape from left to right. A single part is returned as it is; null or
   * empty input gives null.
   */
  public static ImmutablePolygonKind union(Collection<? extends ImmutablePolygonKind> parts) {
    if(parts == null || parts.isEmpty()) return null;
    
    Iterator<? extends ImmutablePolygonKind> iter = parts.iterator();
    ImmutablePolygonKind union = iter.next();
    while(iter.hasNext()) {
      ImmutablePolygonKind next = iter.next();
      ImmutableGeoObject subUnion = union.union(next);
      if(subUnion instanceof ImmutablePolygonKind) {
        union = (ImmutablePolygonKind)subUnion;
      }
      // A geometry collection result is merged into one multipolygon. A result of any other kind
      // keeps the previous union, so that part is left out.
      if(subUnion instanceof ImmutableGeometryCollection) {
        union = ((ImmutableGeometryCollection)subUnion).unionPolygonsToOneMultiPolygon();
      }
    }
    return union;
  }
}
