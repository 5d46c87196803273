/*
 * Static geometry helpers for the project's immutable points, line strings, polygons and
 * multipolygons, covering planar work in a geometry's own coordinates and spherical work on WGS84
 * degrees. Segment intersection is built from a parallel test, point-on-segment checks and a
 * linear solve, while the signed shoelace area decides ring orientation. A quickhull convex hull,
 * angle bisectors and the self-intersection killers combine to grow polygons outward by a
 * distance. Distances in metres use a haversine formula on a sphere of radius 6371000 m, and many
 * methods first move every input into one coordinate factory so that equality and distance compare
 * like with like. The class keeps no state besides its logger, so the methods can be called in any
 * order.
 */
package de.alrevio.util.geo.util;

import static de.alrevio.util.geo.ImmutableGeoObjectFactory.createImmutableLineString;
import static de.alrevio.util.geo.ImmutableGeoObjectFactory.createImmutableLineStringByPoints;
import static de.alrevio.util.geo.ImmutableGeoObjectFactory.createImmutableMultiPolygonByParts;
import static de.alrevio.util.geo.ImmutableGeoObjectFactory.createImmutablePoint;
import static de.alrevio.util.geo.ImmutableGeoObjectFactory.createImmutablePolygon;
import static org.ralsarix.math.helper.ComputeTrigonometrics.angleBetween;
import static org.ralsarix.math.helper.ComputeTrigonometrics.getSphericalDistance;
import static org.ralsarix.math.helper.ComputeTrigonometrics.normalizeAngle;

import de.alrevio.util.algorithm.selfintersection.PolygonSelfIntersectionKiller;
import de.alrevio.util.algorithm.selfintersection.SelfIntersectionKiller;
import de.alrevio.util.geo.AbstractImmutableGeoObject;
import de.alrevio.util.geo.ImmutableEnvelope;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutableGeometryCollection;
import de.alrevio.util.geo.ImmutableInvalidGeoObject;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutableMultiLineString;
import de.alrevio.util.geo.ImmutableMultiPolygon;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.MarkerMode;
import de.alrevio.util.geo.exception.IllegalPointCountException;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.collections.ComparatorUtils;
import org.ralsarix.math.MathHelper;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.GeoDecimal100Factory;
import org.ralsarix.math.projection.GeoDecimalFactory;
import org.ralsarix.math.projection.Wgs84Factory;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.TopologyException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All members are static and the only field is the logger, so nothing is shared between calls.
 */
public class GeoUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(GeoUtils.class);

    /**
     * Result tags from getPointRelationDescription: START or END when the foot of the
     * perpendicular coincides with that endpoint, BEFORE or AFTER when it falls beyond p1 or p2,
     * and WITHIN when it lies between them.
     */
    public enum Relation {
        INTERVAL_START, INTERVAL_END, INTERVAL_BEFORE, INTERVAL_AFTER, INTERVAL_WITHIN
    }

    /**
     * Only the first and last vertices are used, so each line string is treated as the single
     * straight segment between its ends and any bends in between are ignored.
     */
    public static boolean areLinesParallel(ImmutableLineString l1, ImmutableLineString l2) {
        return areLinesParallel(l1.getStartPoint(), l1.getEndPoint(), l2.getStartPoint(), l2.getEndPoint());
    }

    /**
     * The determinant is the cross product of the two direction vectors. For (0,0)-(1,1) and
     * (0,1)-(2,3): dx1=-1, dx2=-2, dy1=1, dy2=2, det = 1*(-2) - 2*(-1) = 0, so the lines are
     * parallel. A zero-length segment also gives det 0. The 1e-7 threshold is absolute, so its
     * strictness depends on the size of the coordinates.
     */
    public static boolean areLinesParallel(ImmutablePoint p11, ImmutablePoint p12, ImmutablePoint p21, ImmutablePoint p22) {
        double dx1 = p11.getX() - p12.getX();
        double dx2 = p21.getX() - p22.getX();
        double dy1 = p12.getY() - p11.getY();
        double dy2 = p22.getY() - p21.getY();
        double det = dy1 * dx2 - dy2 * dx1;
        return Math.abs(det) < 1.E-7;
    }

    /**
     * Every segment of l1 is tested against every segment of l2, so the cost is the product of the
     * two segment counts. A crossing at a shared vertex can be reported once per adjacent segment,
     * so duplicates are possible. Both lines need at least one point, or the first next() throws
     * NoSuchElementException.
     */
    public static List<ImmutablePoint> intersectLines(ImmutableLineString l1, ImmutableLineString l2) {

        List<ImmutablePoint> result = new LinkedList<>();
        // Both lines are moved into GeoDecimal coordinates so that the equality checks in
        // intersectPoints compare values from one system, and the returned points are in that
        // system.
        List<ImmutablePoint> list1 = l1.getTransformed(GeoDecimalFactory.INSTANCE).getCoordinates();
        Iterator<ImmutablePoint> iter1 = list1.iterator();
        List<ImmutablePoint> list2 = l2.getTransformed(GeoDecimalFactory.INSTANCE).getCoordinates();
        ImmutablePoint pred1 = iter1.next();
        while (iter1.hasNext()) {
            ImmutablePoint succ1 = iter1.next();
            Iterator<ImmutablePoint> iter2 = list2.iterator();
            ImmutablePoint pred2 = iter2.next();
            while (iter2.hasNext()) {
                ImmutablePoint succ2 = iter2.next();
                result.addAll(intersectPoints(pred1, succ1, pred2, succ2));
                pred2 = succ2;
            }
            pred1 = succ1;
        }
        return result;
    }

    /**
     * The cases run in a fixed order: a degenerate segment first, then a shared endpoint, then
     * parallel overlap, and only then the general linear solve. Because of this order the solve
     * never sees parallel or zero-length input. The result holds zero points, one crossing point,
     * or the endpoints of a collinear overlap.
     */
    public static List<ImmutablePoint> intersectPoints(ImmutablePoint p11, ImmutablePoint p12, ImmutablePoint p21,
            ImmutablePoint p22) {
        List<ImmutablePoint> result = new LinkedList<>();
        if (p11.equals(p12)) {
            if (isPointOnLine(p11, p21, p22)) {
                result.add(p11);
            }
        } else if (p21.equals(p22)) {
            if (isPointOnLine(p21, p11, p12)) {
                result.add(p21);
            }
        } else if (p11.equals(p21)) {
            // For a shared start, the overlap, if any, runs from p11 to whichever far end lies on
            // the other segment. For (0,0)-(2,0) and (0,0)-(5,0), p12=(2,0) lies on p11-p22, so
            // the result is (0,0) and (2,0).
            result.add(p11);
            if (isPointOnLine(p12, p11, p22))
                result.add(p12);
            else if (isPointOnLine(p22, p11, p12))
                result.add(p22);

        } else if (p11.equals(p22)) {
            result.add(p11);
            if (isPointOnLine(p12, p11, p21))
                result.add(p12);
            else if (isPointOnLine(p21, p11, p12))
                result.add(p21);
        } else if (p12.equals(p21)) {
            result.add(p12);
            if (isPointOnLine(p11, p12, p22))
                result.add(p11);
            else if (isPointOnLine(p22, p12, p11))
                result.add(p22);
        } else if (p12.equals(p22)) {
            result.add(p12);
            if (isPointOnLine(p11, p12, p21))
                result.add(p11);
            else if (isPointOnLine(p21, p12, p11))
                result.add(p21);
        } else if (areLinesParallel(p11, p12, p21, p22)) {
            if (isPointOnLine(p11, p21, p22)) {
                result.add(p11);
            }
            if (isPointOnLine(p12, p21, p22)) {
                result.add(p12);
            }
            if (isPointOnLine(p21, p11, p12)) {
                result.add(p21);
            }
            if (isPointOnLine(p22, p11, p12)) {
                result.add(p22);
            }
        } else {

            double x11 = p11.getX();
            double y11 = p11.getY();
            double x12 = p12.getX();
            double y12 = p12.getY();
            double x21 = p21.getX();
            double y21 = p21.getY();
            double x22 = p22.getX();
            double y22 = p22.getY();

            // The two segments are written as p11 + a*(p12-p11) and p21 + b*(p22-p21). sb and tb
            // are negated so the equations read sa*a + sb*b = sc and ta*a + tb*b = tc.
            double sa = (x12 - x11);
            double sb = x21 - x22;

            double ta = (y12 - y11);
            double tb = y21 - y22;

            double sc = x21 - x11;
            double tc = y21 - y11;

            double a, b;

            // When segment 1 is horizontal, ta is 0 and the second equation gives b directly. tb
            // cannot also be 0, because the segments are not parallel, and sa is nonzero because
            // segment 1 has length.
            if (ta == 0) {
                b = tc / tb;
                a = (sc - b * sb) / (sa);
            } else if (tb == 0) {
                a = tc / ta;
                b = (sc - a * sa) / (sb);
            } else {
                // This branch eliminates b. For (0,0)-(2,2) against (0,2)-(2,0): sa=2, sb=-2,
                // ta=2, tb=2, sc=0, tc=2, so a = (0+2)/(2+2) = 0.5 and b = (2-1)/2 = 0.5, which
                // gives the point (1,1).
                a = (sc - tc * sb / tb) / (sa - ta * sb / tb);
                b = (tc - a * ta) / tb;
            }

            // Both parameters must pass the 0 to 1 range check, so the crossing lies on both
            // segments and not just on their extensions. The new point is built in p11's
            // coordinate factory.
            if (MathHelper.between(a, 0, 1) && MathHelper.between(b, 0, 1)) {
                result.add(ImmutableGeoObjectFactory.createImmutablePoint(p11.getCoordinate().getFactory().createCoordinate(
                        x11 + sa * a, y11 + ta * a)));
            }
        }
        return result;
    }

    /**
     * Passing a null tolerance makes the general case demand exactly equal parameter ratios, with
     * no rounding slack.
     */
    public static boolean isPointOnLine(ImmutablePoint p, ImmutablePoint p1, ImmutablePoint p2) {
        return isPointOnLine(p, p1, p2, null);
    }

    /**
     * An empty collection, or one whose points are all equal, counts as lying on a straight line.
     * The direction is taken from the first point to the first point that differs from it.
     */
    public static boolean areAllPointsOnStraight(Collection<ImmutablePoint> points) {
        if (points.isEmpty())
            return true;
        Iterator<ImmutablePoint> iter = points.iterator();
        ImmutablePoint point1 = iter.next();
        ImmutablePoint point2 = null;
        while (iter.hasNext()) {
            ImmutablePoint next = iter.next();
            if (!point1.equals(next)) {
                point2 = next;
                break;
            }
        }
        if (point2 == null)
            return true;
        double vx = point2.getX() - point1.getX();
        double vy = point2.getY() - point1.getY();
        // Every point, including point1 itself, is compared by exact double equality. Collinear
        // points whose ratios differ only by rounding are therefore rejected. For
        // (0,0),(1,2),(2,4) the direction is (1,2), and (2,4) gives lambdaX = lambdaY = 2.
        for (ImmutablePoint point : points) {
            // When the direction is vertical or horizontal, only the coordinate that must stay
            // constant is compared, which avoids dividing by zero.
            if (vx == 0) {
                if (point.getX() != point1.getX())
                    return false;
                else
                    continue;
            }
            if (vy == 0) {
                if (point.getY() != point1.getY())
                    return false;
                else
                    continue;
            }
            double lambdaX = point.getX() - point1.getX();
            if (vx != 0)
                lambdaX /= vx;
            double lambdaY = point.getY() - point1.getY();
            if (vy != 0)
                lambdaY /= vy;
            if (lambdaX != lambdaY)
                return false;
        }
        return true;
    }

    /**
     * Matching either endpoint returns true before any arithmetic. A zero-length segment accepts
     * only its own endpoint. Vertical and horizontal segments need an exact match on the fixed
     * coordinate and then a parameter check on the other.
     */
    public static boolean isPointOnLine(ImmutablePoint p, ImmutablePoint p1, ImmutablePoint p2, Double tolerance) {
        boolean result = false;
        if (p.equals(p1)) {
            result = true;
        } else if (p.equals(p2)) {
            result = true;
        } else if (p1.equals(p2)) {
            result = false;
        } else {
            double x = p.getX();
            double y = p.getY();

            double x1 = p1.getX();
            double y1 = p1.getY();
            double x2 = p2.getX();
            double y2 = p2.getY();
            if (x1 == x2) {
                if (x == x2) {
                    double a = (y - y2) / (y1 - y2);
                    result = MathHelper.between(a, 0, 1);
                }
            } else if (y1 == y2) {
                if (y == y2) {
                    double a = (x - x2) / (x1 - x2);
                    result = MathHelper.between(a, 0, 1);
                }
            } else {
                // a1 and a2 are the position of p along the segment measured from p2 toward p1,
                // once from x and once from y. They are equal exactly when p is on the line. For
                // p=(1,1), p1=(2,2), p2=(0,0), both are 0.5. The tolerance bounds the difference
                // of these unitless ratios, not a distance.
                double a1 = (x - x2) / (x1 - x2);
                double a2 = (y - y2) / (y1 - y2);
                if ((tolerance == null && a1 == a2) || (tolerance != null && Math.abs(a1 - a2) <= tolerance)) {
                    result = MathHelper.between(a1, 0, 1) && MathHelper.between(a2, 0, 1);
                }
            }
        }

        return result;
    }

    /**
     * The result is the arithmetic mean of the raw getX and getY values, built in the first
     * point's factory. No point is transformed first. An empty list throws from get(0).
     */
    public static ImmutablePoint getAveragePointOfGivenPoints(List<ImmutablePoint> allPoints) {
        ImmutablePoint averagePoint = null;
        int size = allPoints.size();
        Double xPointsSum = 0.0d;
        Double yPointsSum = 0.0d;
        CoordinateFactory factory = allPoints.get(0).getCoordinateFactory();

        for (ImmutablePoint point : allPoints) {
            xPointsSum = xPointsSum + point.getX();
            yPointsSum = yPointsSum + point.getY();
        }

        Double x = xPointsSum / size;
        Double y = yPointsSum / size;

        Coordinate c = new Coordinate(factory, x, y);

        averagePoint = ImmutableGeoObjectFactory.createImmutablePoint(c);
        return averagePoint;
    }

    /**
     * The result is the foot of the perpendicular from p onto the infinite line through p1 and p2,
     * so it can lie outside the segment. A zero-length segment returns p1.
     */
    public static ImmutablePoint getBasePoint(ImmutablePoint p, ImmutablePoint p1, ImmutablePoint p2) {
        ImmutablePoint result = null;
        if (p.equals(p1)) {
            result = p1;
        } else if (p.equals(p2)) {
            result = p2;
        } else if (p1.equals(p2)) {
            result = p1;
        } else {
            double x = p.getX();
            double y = p.getY();

            double x1 = p1.getX();
            double y1 = p1.getY();
            double x2 = p2.getX();
            double y2 = p2.getY();
            if (x1 == x2) {
                result = ImmutableGeoObjectFactory.createImmutablePoint(p1.getCoordinate().getFactory().createCoordinate(x1, y));
            } else if (y1 == y2) {
                result = ImmutableGeoObjectFactory.createImmutablePoint(p1.getCoordinate().getFactory().createCoordinate(x, y1));
            } else {
                // The segment line y = m1*x + t1 is intersected with its perpendicular through p,
                // whose slope is -1/m1. For p1=(0,0), p2=(2,2), p=(2,0): m1=1, t1=0, m2=-1, t2=2,
                // xs = 2/2 = 1, ys = 1, so the foot is (1,1).
                double ux = x2 - x1;
                double uy = y2 - y1;
                double m1 = uy / ux;
                double t1 = y1 - m1 * x1;
                double m2 = -1 / m1;
                double t2 = y - m2 * x;
                double xs = (t2 - t1) / (m1 - m2);
                double ys = m1 * xs + t1;
                result = ImmutableGeoObjectFactory.createImmutablePoint(p1.getCoordinate().getFactory().createCoordinate(xs, ys));
            }
        }
        return result;
    }

    /**
     * The result is a triple of the distance from p to the nearest point of segment p1-p2, that
     * nearest point, and a Relation. All three points are first moved into commonFactory so that
     * equals and distance compare within one system.
     */
    public static Tripel<Double, ImmutablePoint, Relation> getPointRelationDescription(ImmutablePoint p, ImmutablePoint p1,
            ImmutablePoint p2, CoordinateFactory commonFactory) {
        p = p.getTransformed(commonFactory);
        p1 = p1.getTransformed(commonFactory);
        p2 = p2.getTransformed(commonFactory);
        Tripel<Double, ImmutablePoint, Relation> result = new Tripel<>(null, null, null);
        if (p.equals(p1)) {
            result.setElement1(0.0d);
            result.setElement2(p1);
            result.setElement3(Relation.INTERVAL_START);
        } else if (p.equals(p2)) {
            result.setElement1(0.0d);
            result.setElement2(p2);
            result.setElement3(Relation.INTERVAL_END);
        } else if (p1.equals(p2)) {
            result.setElement1(p.distance(p1));
            result.setElement2(p1);
            result.setElement3(Relation.INTERVAL_START);
        } else {
            // The foot of the perpendicular decides the case. If it coincides with an endpoint,
            // that endpoint is both the nearest point and the relation.
            ImmutablePoint basePoint = getBasePoint(p, p1, p2);
            if (basePoint.equals(p1)) {
                result.setElement1(p.distance(p1));
                result.setElement2(p1);
                result.setElement3(Relation.INTERVAL_START);
            } else if (basePoint.equals(p2)) {
                result.setElement1(p.distance(p2));
                result.setElement2(p2);
                result.setElement3(Relation.INTERVAL_END);
            } else {
                double x1 = p1.getX();
                double y1 = p1.getY();
                double x2 = p2.getX();
                double y2 = p2.getY();
                double xb = basePoint.getX();
                double yb = basePoint.getY();
                double lambda;
                // lambda is the foot's position along p1 to p2. It is measured on y for a vertical
                // segment, where x gives no information. For p1=(0,0), p2=(2,0), p=(3,1): the foot
                // is (3,0), lambda is 1.5, so the result is INTERVAL_AFTER at distance sqrt(2)
                // from p2.
                if (x1 == x2) {
                    lambda = (yb - y1) / (y2 - y1);
                } else {
                    lambda = ((xb - x1) / (x2 - x1));
                }
                if (lambda < 0) {
                    result.setElement1(p.distance(p1));
                    result.setElement2(p1);
                    result.setElement3(Relation.INTERVAL_BEFORE);
                } else if (lambda > 1) {
                    result.setElement1(p.distance(p2));
                    result.setElement2(p2);
                    result.setElement3(Relation.INTERVAL_AFTER);
                } else {
                    result.setElement1(p.distance(basePoint));
                    result.setElement2(basePoint);
                    result.setElement3(Relation.INTERVAL_WITHIN);
                }
            }
        }
        return result;
    }

    /**
     * Both fixed points come first and the varargs follow, so the ring order matches the argument
     * order.
     */
    public static double area(ImmutablePoint p1, ImmutablePoint p2, ImmutablePoint... points) {
        List<ImmutablePoint> pointList = new ArrayList<>();
        pointList.add(p1);
        pointList.add(p2);
        pointList.addAll(Arrays.asList(points));

        return area(pointList);
    }

    /**
     * This is the shoelace formula for the signed area, positive when the ring runs
     * counterclockwise with y growing upward. A ring left open is closed by one extra term, while
     * a closed ring adds a zero term. The unit square (0,0),(1,0),(1,1),(0,1) sums 0+1+1+0 = 2,
     * giving area 1. An empty list throws NoSuchElementException.
     */
    public static double area(List<ImmutablePoint> points) {
        double area = 0;
        Iterator<ImmutablePoint> iter = points.iterator();
        ImmutablePoint prev = iter.next();
        ImmutablePoint start = prev;
        while (iter.hasNext()) {
            ImmutablePoint next = iter.next();

            area += crossProduct(prev, next);

            prev = next;
        }
        if (!prev.equals(start)) {
            area += crossProduct(prev, start);
        }
        return area / 2;
    }

    /**
     * This is the z component of the cross product of the two position vectors, which is twice the
     * signed area of the triangle they form with the origin.
     */
    private static double crossProduct(ImmutablePoint prev, ImmutablePoint next) {
        double x1 = prev.getX();
        double y1 = prev.getY();
        double x2 = next.getX();
        double y2 = next.getY();
        return x1 * y2 - x2 * y1;
    }

    /**
     * Each hole's signed area is subtracted as computed. The total therefore depends on how the
     * holes are wound relative to the shell, not only on their size.
     */
    public static double area(ImmutablePolygon polygon) {
        double area = area(polygon.getShell().getCoordinates());

        for (ImmutableLineString hole : polygon.getHoles()) {
            area -= area(hole.getCoordinates());
        }
        return area;
    }

    /**
     * A negative signed area means the ring runs clockwise in a y-up system. This overload
     * includes the holes' contributions.
     */
    public static boolean isClockwise(ImmutablePolygon polygon) {
        return area(polygon) < 0;
    }

    public static boolean isClockwise(List<ImmutablePoint> points) {
        return area(points) < 0;
    }

    public static boolean isClockwise(ImmutablePoint point1, ImmutablePoint point2, ImmutablePoint... points) {
        return area(point1, point2, points) < 0;
    }

    /**
     * The point is matched to the nearest segment, and a strict comparison keeps the earlier
     * segment on ties. The last field of BasedPoint is the distance along the line: the length of
     * all previous segments plus the distance from the segment start to the nearest point. A line
     * with fewer than two points returns null.
     */
    public static BasedPoint getPointRelationDescription(ImmutableLineString baseLine, ImmutablePoint point) {
        BasedPoint basedPoint = null;

        List<ImmutablePoint> points = baseLine.getCoordinates();
        int c = points.size();
        double mindist = Double.MAX_VALUE;
        double lengthtotal = 0;
        for (int i = 1; i < c; i++) {
            Tripel<Double, ImmutablePoint, Relation> rel = getPointRelationDescription(point, points.get(i - 1), points.get(i),
                    baseLine.getCoordinateFactory());
            if (mindist > rel.getElement1()) {
                Relation relation = rel.getElement3();
                // Beyond an interior vertex still lies on the line, so START and BEFORE are kept
                // only for the first segment and END and AFTER only for the last. For
                // (0,0),(2,0),(2,2) and the point (3,1), segment one reports AFTER at 1.414 but
                // becomes WITHIN. Segment two then wins at distance 1 with position 2+1 = 3.
                if (i > 1 && (relation == Relation.INTERVAL_START || relation == Relation.INTERVAL_BEFORE) ||
                        i < c - 1 && (relation == Relation.INTERVAL_END || relation == Relation.INTERVAL_AFTER)) {
                    relation = Relation.INTERVAL_WITHIN;
                }
                basedPoint = new BasedPoint(point, rel.getElement2(), baseLine, rel.getElement1(), relation, lengthtotal
                        + points.get(i - 1).distance(rel.getElement2()));
                mindist = rel.getElement1();
            }
            // The running length grows after the comparison, so the segment that wins measures
            // from the total length before it.
            lengthtotal += points.get(i - 1).distance(points.get(i));
        }

        return basedPoint;
    }

    public static ImmutableLineString removeDeadEnds(ImmutableLineString immutableLineString) {
        return createImmutableLineStringByPoints(removeDeadEnds(immutableLineString.getCoordinates(), false));
    }

    public static ImmutableLineString removeDeadEnds(ImmutableLineString immutableLineString, boolean cyclic) {
        return createImmutableLineStringByPoints(removeDeadEnds(immutableLineString.getCoordinates(), cyclic));
    }

    /**
     * The shell and every hole are cleaned as closed rings. If a ring collapses too far for
     * polygon creation, the IllegalPointCountException turns the whole polygon into null.
     */
    public static ImmutablePolygon removeDeadEnds(ImmutablePolygon immutablePolygon) {
        List<ImmutablePoint> shell = removeDeadEnds(immutablePolygon.getShell().getCoordinates(), true);
        List<ImmutableLineString> holes = immutablePolygon.getHoles();
        List<List<ImmutablePoint>> holePoints = new ArrayList<>(holes.size());
        holes.forEach(l -> {
            List<ImmutablePoint> nPoints = removeDeadEnds(l.getCoordinates(), true);
            holePoints.add(nPoints);
        });
        try {
            return createImmutablePolygon(shell, holePoints, true);
        } catch (IllegalPointCountException e) {
            return null;
        }
    }

    /**
     * A multipolygon drops parts that collapse to null and becomes null itself if none are left.
     * Types other than polygon and multipolygon are returned unchanged.
     */
    public static ImmutablePolygonKind removeDeadEnds(ImmutablePolygonKind immutablePolygonKind) {
        if (immutablePolygonKind instanceof ImmutablePolygon) {
            ImmutablePolygon immutablePolygon = (ImmutablePolygon) immutablePolygonKind;
            return removeDeadEnds(immutablePolygon);
        }
        if (immutablePolygonKind instanceof ImmutableMultiPolygon) {
            ImmutableMultiPolygon immutableMultiPolygon = (ImmutableMultiPolygon) immutablePolygonKind;
            List<ImmutablePolygon> parts = immutableMultiPolygon.getParts();
            List<ImmutablePolygon> nPolygons = new ArrayList<>(parts.size());
            parts.forEach(p -> {
                ImmutablePolygon immutablePolygon1 = removeDeadEnds(p);
                if (immutablePolygon1 != null) {
                    nPolygons.add(immutablePolygon1);
                }
            });
            if (nPolygons.isEmpty()) {
                return null;
            }
            return createImmutableMultiPolygonByParts(immutablePolygonKind.getCoordinateFactory(), nPolygons);
        }
        return immutablePolygonKind;
    }

    /**
     * A dead end is a spike, where a vertex's neighbours are equal, as in A-B-A. Spikes are
     * removed in rounds until none remain or fewer than three points are left. In cyclic mode a
     * missing closing point is appended to the caller's list, so that list must be modifiable. A
     * cyclic result comes back without the closing point.
     */
    public static List<ImmutablePoint> removeDeadEnds(List<ImmutablePoint> points, boolean cyclic) {
        if (cyclic && !points.get(0).equals(points.get(points.size() - 1))) {
            points.add(points.get(0));
        }
        List<ImmutablePoint> result = removeMultiplesInARow(points, cyclic);
        // Indices are kept in descending order so that removing a higher position first does not
        // shift the lower ones still waiting to be removed.
        SortedSet<Integer> localDeadIndices = new TreeSet<>(ComparatorUtils.reversedComparator(ComparatorUtils.naturalComparator()));

        while (result.size() >= 3) {
            Iterator<ImmutablePoint> iter = result.iterator();
            ImmutablePoint first = iter.next();
            ImmutablePoint pred = first;
            ImmutablePoint second = iter.next();
            ImmutablePoint current = second;
            int index = 1;
            localDeadIndices.clear();

            // Each step compares a vertex's predecessor with its successor. For A,B,C,B the step
            // at C sees B and B, so index 2 is marked. Removing C leaves A,B,B, which collapses to
            // A,B.
            while (iter.hasNext()) {
                ImmutablePoint succ = iter.next();
                if (pred.equals(succ)) {
                    localDeadIndices.add(index);
                }
                index++;
                pred = current;
                current = succ;
            }

            // In a ring, the neighbours wrap around. The last point is a spike when its
            // predecessor equals the first point, and the first point is a spike when the last
            // point equals the second.
            if (cyclic) {
                ImmutablePoint succ = first;
                if (pred.equals(succ)) {
                    localDeadIndices.add(index);
                }
                pred = current;
                current = succ;
                succ = second;
                if (pred.equals(succ)) {
                    localDeadIndices.add(0);
                }
            }

            if (!localDeadIndices.isEmpty()) {
                for (Integer rIndex : localDeadIndices) {
                    // intValue() picks List.remove(int), which removes by position. Passing the
                    // Integer itself would call remove(Object) and search for an equal element
                    // instead.
                    result.remove(rIndex.intValue());
                }
                // Removing a spike tip leaves its two equal neighbours side by side, so they are
                // merged before the next round looks for new spikes.
                result = removeMultiplesInARow(result, cyclic);
            }

            if (localDeadIndices.isEmpty()) {
                break;
            }
        }

        return result;
    }

    /**
     * Runs of equal neighbours collapse to one point. In cyclic mode a last point equal to the
     * first is dropped, so A,A,B,A becomes A,B. A list of zero or one point is returned as the
     * same list object, not a copy.
     */
    private static List<ImmutablePoint> removeMultiplesInARow(List<ImmutablePoint> points, boolean cyclic) {
        List<ImmutablePoint> newPoints = new ArrayList<>(points.size());

        if (points.size() <= 1)
            return points;

        Iterator<ImmutablePoint> iter = points.iterator();

        ImmutablePoint lead = iter.next();
        ImmutablePoint first = lead;
        newPoints.add(lead);
        while (iter.hasNext()) {
            ImmutablePoint next = iter.next();
            if (!lead.equals(next)) {
                newPoints.add(next);
                lead = next;
            }
        }

        if (cyclic && first.equals(lead)) {
            newPoints.remove(newPoints.size() - 1);
        }

        return newPoints;

    }

    /**
     * The checks run in order: type, then consecutive duplicates, then at least two points, then
     * isSimple. The first failure throws IllegalArgumentException. On the first pass lastPoint is
     * null, and equals(null) is false under the usual equals contract.
     */
    public static void assertIsValidLinestring(ImmutableGeoObject object) throws IllegalArgumentException {
        if (!(object instanceof ImmutableLineString))
            throw new IllegalArgumentException("Geometry is not a linestring");
        ImmutablePoint lastPoint = null;
        int countpoints = 0;
        for (ImmutablePoint point : ((ImmutableLineString) object).getCoordinates()) {
            if (point.equals(lastPoint))
                throw new IllegalArgumentException("linestring contains equal points");
            lastPoint = point;
            countpoints++;
        }
        if (countpoints < 2)
            throw new IllegalArgumentException("linestring contains only one distinct point");
        if (!object.isSimple()) {
            throw new IllegalArgumentException("linestring is not simple");
        }
    }

    /**
     * The result is the point at the given fraction of the straight segment's length, so 0.5 gives
     * the midpoint and values outside 0 to 1 extrapolate. For (0,0) to (3,4) the length is 5, and
     * 0.2 gives nLength 1 and the point (0.6,0.8).
     */
    public static ImmutablePoint getPointOnLine(ImmutablePoint start, ImmutablePoint end, double percentage) {
        double startX = start.getX();
        double startY = start.getY();

        double x = end.getX() - startX;
        double y = end.getY() - startY;

        double length = Math.sqrt(x * x + y * y);
        double nLength = length * percentage;

        double nX = startX + (x / length * nLength);
        double nY = startY + (y / length * nLength);
        return ImmutableGeoObjectFactory.createImmutablePoint(new Coordinate(start.getCoordinateFactory(), nX, nY));
    }

    /**
     * The first pass sums the polyline length. The second pass walks the segments, subtracting
     * each length until the remainder fits inside one. For (0,0),(2,0),(2,2) at 0.75, the length
     * is 4 and the target is 3: after the first segment 1 remains, giving (2,1). A fraction above
     * 1 never breaks, so the last vertex set before the walk is returned.
     */
    public static ImmutablePoint getPointOnLine(List<ImmutablePoint> line, double percentage) {
        Iterator<ImmutablePoint> iter = line.iterator();
        ImmutablePoint point = iter.next();
        double x = point.getX();
        double y = point.getY();
        double length = 0d;

        while (iter.hasNext()) {
            point = iter.next();
            double x2 = point.getX();
            double y2 = point.getY();
            double dx = x2 - x;
            double dy = y2 - y;
            length += Math.sqrt(dx * dx + dy * dy);
            x = x2;
            y = y2;
        }
        double nX = x;
        double nY = y;
        double nLength = length * percentage;
        iter = line.iterator();
        point = iter.next();
        x = point.getX();
        y = point.getY();

        while (iter.hasNext()) {
            point = iter.next();
            double x2 = point.getX();
            double y2 = point.getY();
            double dx = x2 - x;
            double dy = y2 - y;
            double partlength = Math.sqrt(dx * dx + dy * dy);
            if (!(nLength > partlength)) {
                nX = x + (dx / partlength * nLength);
                nY = y + (dy / partlength * nLength);
                break;
            }
            nLength -= partlength;
            x = x2;
            y = y2;
        }
        return ImmutableGeoObjectFactory.createImmutablePoint(new Coordinate(point.getCoordinateFactory(), nX, nY));

    }

    /**
     * The iterator is consumed in full, and ties keep the first point seen. With a null tolerance
     * the nearest point is always returned. Otherwise it is returned only within tolerance. An
     * empty iterator yields null. Distances are in the points' coordinate units.
     */
    public static ImmutablePoint findNearestPoint(ImmutablePoint refPoint, Iterator<ImmutablePoint> pointIterator, Double tolerance) {
        ImmutablePoint point = null;
        double minDist = Double.MAX_VALUE;
        while (pointIterator.hasNext()) {
            ImmutablePoint next = pointIterator.next();
            double dist = refPoint.distance(next);
            if (dist < minDist) {
                point = next;
                minDist = dist;
            }
        }

        return tolerance == null || minDist <= tolerance ? point : null;
    }

    /**
     * Null points are filtered out first, and fewer than three left throws. The hull is split by
     * the line from the leftmost to the rightmost point. One quickHull call collects the chain on
     * one side ending at maxX, and the other collects the chain back ending at minX, so together
     * they list the ring.
     */
    public static ImmutablePolygon getConvexHull(Collection<ImmutablePoint> points) throws IllegalPointCountException {
        List<ImmutablePoint> filtered = new ArrayList<>(points.size());
        points.forEach(p -> {
            if (p != null)
                filtered.add(p);
        });
        points = filtered;
        int pointCount = points.size();
        if (pointCount < 3)
            throw new IllegalPointCountException(pointCount);

        ImmutablePoint maxX = getMaxXPoint(points, true);

        ImmutablePoint minX = getMaxXPoint(points, false);

        // For (0,0),(2,0),(1,1) the first call yields (1,1),(2,0) and the second yields (0,0). The
        // ring (1,1),(2,0),(0,0) has signed area -1, so it runs clockwise in a y-up system.
        List<ImmutablePoint> list = quickHull(points, minX, maxX);

        list.addAll(quickHull(points, maxX, minX));

        // Consecutive repeats are removed so that a vertex reached at the end of one chain and the
        // start of the next appears only once.
        return createImmutablePolygon(filterMultiplePoints(list));
    }

    /**
     * Only neighbouring duplicates are removed. Equal points further apart, including an equal
     * first and last point, are kept.
     */
    public static List<ImmutablePoint> filterMultiplePoints(List<ImmutablePoint> points) {
        List<ImmutablePoint> nPoints = new ArrayList<>(points.size());
        Iterator<ImmutablePoint> iter = points.iterator();
        if (iter.hasNext()) {
            ImmutablePoint pred = iter.next();
            nPoints.add(pred);
            while (iter.hasNext()) {
                ImmutablePoint succ = iter.next();
                if (!succ.equals(pred)) {
                    nPoints.add(succ);
                    pred = succ;
                }
            }
        }

        return nPoints;
    }

    /**
     * With pos true, a strictly larger x replaces the current best. With pos false, a strictly
     * smaller x does. Ties therefore keep the first point found. The start value of plus or minus
     * Double.MAX_VALUE lets any ordinary x win.
     */
    protected static ImmutablePoint getMaxXPoint(Collection<ImmutablePoint> points, boolean pos) {
        ImmutablePoint max = null;
        double maxX = (pos ? -1 : 1) * Double.MAX_VALUE;
        for (ImmutablePoint p : points) {
            double x = p.getX();
            if (x != maxX && pos == (x > maxX)) {
                max = p;
                maxX = x;
            }
        }
        return max;
    }

    /**
     * This is the cross product of end-start and point-start. It is positive when the point lies
     * left of the directed line in a y-up system. Its size is the distance from the line times the
     * segment length. For start (0,0), end (2,0), point (1,3) it is 3*2 - 1*0 = 6.
     */
    protected static double calculateDistanceIndicator(ImmutablePoint start, ImmutablePoint end, ImmutablePoint point) {

        double x1 = end.getX() - start.getX();
        double y1 = end.getY() - start.getY();
        double x2 = point.getX() - start.getX();
        double y2 = point.getY() - start.getY();
        return y2 * x1 - x2 * y1;
    }

    /**
     * Only points strictly left of the line are kept, so points on the line never become hull
     * vertices. The LinkedHashMap keeps input order, so a tie in the next step goes to the
     * earliest point.
     */
    protected static Map<ImmutablePoint, Double> getPointDistanceIndicators(ImmutablePoint start, ImmutablePoint end,
            Collection<ImmutablePoint> points) {
        Map<ImmutablePoint, Double> pointDistances = new LinkedHashMap<>();
        for (ImmutablePoint p : points) {
            double distance = calculateDistanceIndicator(start, end, p);
            if (distance > 0) {
                pointDistances.put(p, distance);
            }
        }
        return pointDistances;
    }

    /**
     * An empty map returns null, which quickHull reads as no more points on that side.
     */
    protected static ImmutablePoint getPointWithMaximumDistanceFromLine(Map<ImmutablePoint, Double> pointDistances) {
        double maxDistance = 0;
        ImmutablePoint maxPoint = null;
        for (Map.Entry<ImmutablePoint, Double> p : pointDistances.entrySet()) {
            if (p.getValue() > maxDistance) {
                maxDistance = p.getValue();
                maxPoint = p.getKey();
            }
        }
        return maxPoint;
    }

    /**
     * The result lists the hull vertices from start toward end, excluding start and including end.
     * With no points left of the line, end follows start directly. Otherwise the farthest point
     * splits the work into two recursive calls that see only the points left of the current line.
     */
    protected static List<ImmutablePoint> quickHull(Collection<ImmutablePoint> points, ImmutablePoint start, ImmutablePoint end) {

        List<ImmutablePoint> result = new LinkedList<>();

        Map<ImmutablePoint, Double> pointsLeftOfLine = getPointDistanceIndicators(start, end, points);

        ImmutablePoint newMaximalPoint = getPointWithMaximumDistanceFromLine(pointsLeftOfLine);

        if (newMaximalPoint == null) {
            result.add(end);
        } else {
            Set<ImmutablePoint> newPoints = pointsLeftOfLine.keySet();
            result.addAll(quickHull(newPoints, start, newMaximalPoint));
            result.addAll(quickHull(newPoints, newMaximalPoint, end));
        }

        return result;
    }

    /**
     * Value holder for a search area. The polygon may be null. For circle modes distance is the
     * radius and centerX and centerY are the centre. For the other modes those three stay 0. The
     * bounding box is filled for every mode handled below.
     */
    public static class SearchPolygon {

        private ImmutablePolygonKind polygon;
        private double minx;
        private double maxx;
        private double miny;
        private double maxy;
        private double distance;
        private double centerX;
        private double centerY;

        public SearchPolygon(ImmutablePolygonKind polygon, double minx, double maxx, double miny, double maxy,
                double distance, double centerX, double centerY) {
            super();
            this.polygon = polygon;
            this.minx = minx;
            this.maxx = maxx;
            this.miny = miny;
            this.maxy = maxy;
            this.distance = distance;
            this.centerX = centerX;
            this.centerY = centerY;
        }

        public ImmutablePolygonKind getPolygon() {
            return polygon;
        }

        public double getMinx() {
            return minx;
        }

        public double getMaxx() {
            return maxx;
        }

        public double getMiny() {
            return miny;
        }

        public double getMaxy() {
            return maxy;
        }

        public double getDistance() {
            return distance;
        }

        public double getCenterX() {
            return centerX;
        }

        public double getCenterY() {
            return centerY;
        }
    }

    /**
     * Both corners are first converted into coordinateFactory so that the box and the polygon
     * share its units. Polygon creation failures are logged at debug level and leave the polygon
     * null instead of throwing.
     */
    public static SearchPolygon createSearchPolygon(Coordinate bottomLeft, Coordinate topRight, MarkerMode markerMode,
            List<Coordinate> tracePoints, CoordinateFactory coordinateFactory, boolean killSelfIntersections) {
        Coordinate bottomLeftCorrect = coordinateFactory.createCoordinate(bottomLeft);
        Coordinate topRightCorrect = coordinateFactory.createCoordinate(topRight);
        double minx0 = 0;
        double maxx0 = 0;
        double miny0 = 0;
        double maxy0 = 0;
        double distance0 = 0;
        double cx0 = 0;
        double cy0 = 0;
        ImmutablePolygonKind searchPoly = null;
        switch (markerMode) {
            case RECTANGLE_CROSSES:
            case RECTANGLE_WITHIN: {
                // The corners are normalised with min and max so that bottomLeft and topRight may
                // be given in either order. The four corners then form the rectangle polygon.
                minx0 = Math.min(bottomLeftCorrect.getX(), topRightCorrect.getX());
                maxx0 = Math.max(bottomLeftCorrect.getX(), topRightCorrect.getX());
                miny0 = Math.min(bottomLeftCorrect.getY(), topRightCorrect.getY());
                maxy0 = Math.max(bottomLeftCorrect.getY(), topRightCorrect.getY());
                List<ImmutablePoint> envelope = new ArrayList<>();
                envelope.add(ImmutableGeoObjectFactory.createImmutablePoint(coordinateFactory.createCoordinate(minx0, miny0)));
                envelope.add(ImmutableGeoObjectFactory.createImmutablePoint(coordinateFactory.createCoordinate(maxx0, miny0)));
                envelope.add(ImmutableGeoObjectFactory.createImmutablePoint(coordinateFactory.createCoordinate(maxx0, maxy0)));
                envelope.add(ImmutableGeoObjectFactory.createImmutablePoint(coordinateFactory.createCoordinate(minx0, maxy0)));
                try {
                    searchPoly = createImmutablePolygon(envelope);
                } catch (Exception e) {
                    searchPoly = null;
                    LOGGER.debug("Could not create polygon", e);
                }

                break;
            }
            case CIRCLE_WITHIN:
            case CIRCLE_CROSSES: {

                // Here bottomLeft is the centre and topRight a point on the rim, and the radius is
                // their Euclidean distance in factory units. For centre (10,10) and rim (13,14)
                // the radius is 5 and the box spans 5 to 15 on both axes. No polygon is built for
                // circles.
                cx0 = bottomLeftCorrect.getX();
                cy0 = bottomLeftCorrect.getY();

                distance0 = Math.sqrt(Math.pow(cx0 - topRightCorrect.getX(), 2) + Math.pow(cy0 - topRightCorrect.getY(), 2));

                minx0 = cx0 - distance0;
                maxx0 = cx0 + distance0;
                miny0 = cy0 - distance0;
                maxy0 = cy0 + distance0;
                break;
            }
            case FREEHAND_WITHIN:
            case FREEHAND_HALF: {
                minx0 = Math.min(bottomLeftCorrect.getX(), topRightCorrect.getX());
                maxx0 = Math.max(bottomLeftCorrect.getX(), topRightCorrect.getX());
                miny0 = Math.min(bottomLeftCorrect.getY(), topRightCorrect.getY());
                maxy0 = Math.max(bottomLeftCorrect.getY(), topRightCorrect.getY());

                // The box grows to cover every converted trace point as well as the two corners.
                for (Coordinate coordinate : tracePoints) {
                    Coordinate coordinateCorrect = coordinateFactory.createCoordinate(coordinate);
                    minx0 = Math.min(minx0, coordinateCorrect.getX());
                    maxx0 = Math.max(maxx0, coordinateCorrect.getX());
                    miny0 = Math.min(miny0, coordinateCorrect.getY());
                    maxy0 = Math.max(maxy0, coordinateCorrect.getY());

                }

                // A freehand polygon needs more than two trace points. It is built from the trace
                // coordinates as passed in, while the box above uses the converted ones.
                if (tracePoints.size() > 2) {
                    List<ImmutablePoint> points = new ArrayList<>(tracePoints.size());
                    for (Coordinate coordinate : tracePoints) {
                        points.add(createImmutablePoint(coordinate));
                    }
                    try {
                        if (killSelfIntersections) {
                            SelfIntersectionKiller selfIntersectionKiller = new SelfIntersectionKiller(
                                    Collections.singletonList(points));
                            selfIntersectionKiller.start(false);
                            searchPoly = selfIntersectionKiller.getResult();
                        } else {
                            searchPoly = createImmutablePolygon(points);
                        }
                    } catch (Exception e) {
                        searchPoly = null;
                        LOGGER.debug("Could not create polygon", e);
                    }
                }
                break;
            }
        }
        return new SearchPolygon(searchPoly, minx0, maxx0, miny0, maxy0, distance0, cx0, cy0);
    }

    /**
     * Line strings are checked as open paths without a closing segment. Polygons and multipolygons
     * are checked without ignoring single touch points. Any other type reports false.
     */
    public static boolean isSelfIntersecting(ImmutableGeoObject immutableGeoObject) {
        if (immutableGeoObject instanceof ImmutableLineString) {
            ImmutableLineString immutableLineString = (ImmutableLineString) immutableGeoObject;
            return isSelfIntersecting(immutableLineString.getCoordinates(), false);
        }
        if (immutableGeoObject instanceof ImmutablePolygon) {
            ImmutablePolygon polygon = (ImmutablePolygon) immutableGeoObject;
            return isSelfIntersecting(polygon, false);
        }
        if (immutableGeoObject instanceof ImmutableMultiPolygon) {
            ImmutableMultiPolygon multiPolygon = (ImmutableMultiPolygon) immutableGeoObject;
            return isSelfIntersecting(multiPolygon, false);
        }
        return false;
    }

    public static boolean isSelfIntersecting(ImmutablePolygonKind polygonKind, boolean ignoreOnePointTouch) {
        if (polygonKind instanceof ImmutablePolygon) {
            return isSelfIntersecting((ImmutablePolygon) polygonKind, ignoreOnePointTouch);
        }
        if (polygonKind instanceof ImmutableMultiPolygon) {
            return isSelfIntersecting((ImmutableMultiPolygon) polygonKind, ignoreOnePointTouch);
        }
        return false;
    }

    /**
     * Each part is checked on its own first, then against every later part in list order. With
     * ignoreOnePointTouch, parts meeting in exactly one point are allowed, while several touch
     * points still count.
     */
    public static boolean isSelfIntersecting(ImmutableMultiPolygon multiPolygon, boolean ignoreOnePointTouch) {
        List<ImmutablePolygon> parts = multiPolygon.getParts();
        for (ImmutablePolygon polygonKind : parts) {
            if (isSelfIntersecting(polygonKind, ignoreOnePointTouch)) {
                return true;
            }
        }
        // The inner iterator starts just past the outer position, so each unordered pair of parts
        // is compared exactly once and no part is compared with itself.
        ListIterator<ImmutablePolygon> outerIter = parts.listIterator();
        while (outerIter.hasNext()) {
            ImmutablePolygon polygon = outerIter.next();

            if (outerIter.hasNext()) {
                // every later part is compared
                ListIterator<ImmutablePolygon> innerIter = parts.listIterator(outerIter.nextIndex());
                while (innerIter.hasNext()) {
                    ImmutablePolygon polygon2 = innerIter.next();

                    if (ignoreOnePointTouch) {
                        // A single ImmutablePoint result is tolerated as a touch, and a null
                        // result means no contact. Any other result, such as a shared edge, counts
                        // as an intersection.
                        ImmutableGeoObject intersection = polygon.intersection(polygon2);
                        if (intersection != null && !(intersection instanceof ImmutablePoint)) {
                            return true;
                        }
                    } else {
                        if (polygon.intersects(polygon2)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Each ring is first checked on its own as a closed ring. Then the shell is checked against
     * every hole, and every hole against each later hole. The first hit returns true.
     */
    public static boolean isSelfIntersecting(ImmutablePolygon polygon, boolean ignoreOneTouchPoints) {
        if (isSelfIntersecting(polygon.getShell().getCoordinates(), true)) {
            return true;
        }
        for (ImmutableLineString immutableLineString : polygon.getHoles()) {
            if (isSelfIntersecting(immutableLineString.getCoordinates(), true)) {
                return true;
            }
        }

        // The rings are closed so that the segment from the last vertex back to the first takes
        // part in intersects and intersection.
        ImmutableLineString shell = appendToRingIfNecessary(polygon.getShell());
        ListIterator<ImmutableLineString> outerIter = polygon.getHoles().listIterator();
        while (outerIter.hasNext()) {
            ImmutableLineString hole = outerIter.next();
            hole = appendToRingIfNecessary(hole);
            if (ignoreOneTouchPoints) {
                ImmutableGeoObject intersection = shell.intersection(hole);
                if (intersection != null && !(intersection instanceof ImmutablePoint)) {
                    return true;
                }
            } else {
                if (shell.intersects(hole)) {
                    return true;
                }
            }
            if (outerIter.hasNext()) {
                ListIterator<ImmutableLineString> innerIter = polygon.getHoles().listIterator(outerIter.nextIndex());
                while (innerIter.hasNext()) {
                    ImmutableLineString innerHole = innerIter.next();
                    if (ignoreOneTouchPoints) {
                        ImmutableGeoObject intersection = hole.intersection(innerHole);
                        if (intersection != null && !(intersection instanceof ImmutablePoint)) {
                            return true;
                        }
                    } else {
                        if (hole.intersects(innerHole)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * A ring that is already closed is returned as the same instance. Otherwise a new line string
     * with the first point appended is returned. An empty coordinate list throws from get(0).
     */
    public static ImmutableLineString appendToRingIfNecessary(ImmutableLineString lineString) {
        List<ImmutablePoint> coordinates = lineString.getCoordinates();
        ImmutablePoint first = coordinates.get(0);
        ImmutablePoint last = coordinates.get(coordinates.size() - 1);
        if (!first.equals(last)) {
            List<ImmutablePoint> newPoints = new LinkedList<>(coordinates);
            newPoints.add(first);
            return createImmutableLineStringByPoints(newPoints);
        }
        return lineString;
    }

    /**
     * Consecutive duplicates are dropped first so that zero-length segments do not register as
     * overlaps. With checkRing the path is closed, and p still holds the last raw input point for
     * that test.
     */
    public static boolean isSelfIntersecting(List<ImmutablePoint> points, boolean checkRing) {
        List<ImmutablePoint> filteredPoints = new LinkedList<>();
        ImmutablePoint p = null;
        for (ImmutablePoint point : points) {
            if (p == null || !p.equals(point)) {
                filteredPoints.add(point);
            }
            p = point;
        }
        if (checkRing && !filteredPoints.get(0).equals(p)) {
            filteredPoints.add(filteredPoints.get(0));
        }
        ListIterator<ImmutablePoint> outer = filteredPoints.listIterator();
        ImmutablePoint outerPred = outer.next();
        while (outer.hasNext()) {
            ImmutablePoint outerSucc = outer.next();
            ImmutableLineString outerLine = createImmutableLineString(outerPred.getCoordinate(), outerSucc.getCoordinate());
            int nextIndex = outer.nextIndex();
            // For each segment, the next segment is tested with covers because it always shares a
            // vertex with the current one. Only one lying along the other, as in A(0,0), B(2,0),
            // C(1,0), is flagged. Later segments are tested with crosses. This inner pass runs
            // only when at least two points follow outerSucc.
            if (nextIndex < filteredPoints.size() - 1) {
                ListIterator<ImmutablePoint> inner = filteredPoints.listIterator(nextIndex);
                ImmutablePoint innerPred = outerSucc;
                ImmutablePoint innerSucc = inner.next();
                ImmutableLineString innerLine = createImmutableLineString(innerPred.getCoordinate(), innerSucc.getCoordinate());
                if (outerLine.covers(innerLine) || innerLine.covers(outerLine)) {
                    return true;
                }
                innerPred = innerSucc;
                while (inner.hasNext()) {
                    innerSucc = inner.next();
                    innerLine = createImmutableLineString(innerPred.getCoordinate(), innerSucc.getCoordinate());
                    if (outerLine.crosses(innerLine)) {
                        return true;
                    }
                    innerPred = innerSucc;
                }
            }
            outerPred = outerSucc;
        }
        return false;
    }

    /**
     * The parts are folded with union. Null or empty input returns null. A final geometry
     * collection is flattened into one multipolygon, and a result that is not a polygon kind
     * throws RuntimeException. A single polygon can come back despite the method name.
     */
    public static ImmutablePolygonKind createImmutableMultiPolygon(Collection<? extends ImmutablePolygonKind> parts) {
        if (parts == null || parts.isEmpty())
            return null;
        Iterator<? extends ImmutablePolygonKind> iterator = parts.iterator();
        ImmutableGeoObject result = iterator.next();
        while (iterator.hasNext()) {
            ImmutablePolygonKind geom = iterator.next();
            try {
                result = result.union(geom);

            } catch (TopologyException e) {
                // On a TopologyException, the accumulated result is repaired, after flattening a
                // collection into a multipolygon, and the incoming part is repaired too. The union
                // is then tried once more. A second TopologyException is not caught and
                // propagates.
                ImmutablePolygonKind broken;
                if (result instanceof ImmutableGeometryCollection) {
                    broken = ((ImmutableGeometryCollection) result).unionPolygonsToOneMultiPolygon();
                } else {
                    broken = (ImmutablePolygonKind) result;
                }

                PolygonSelfIntersectionKiller polygonSelfIntersectionKiller = new PolygonSelfIntersectionKiller(broken);
                polygonSelfIntersectionKiller.start(false);
                result = polygonSelfIntersectionKiller.getResult();

                polygonSelfIntersectionKiller = new PolygonSelfIntersectionKiller(geom);
                polygonSelfIntersectionKiller.start(false);
                geom = polygonSelfIntersectionKiller.getResult();
                result = (ImmutablePolygonKind) result.union(geom);
            }
        }
        if (result instanceof ImmutableGeometryCollection) {
            return ((ImmutableGeometryCollection) result).unionPolygonsToOneMultiPolygon();
        }
        if (result instanceof ImmutablePolygonKind)
            return (ImmutablePolygonKind) result;
        throw new RuntimeException();
    }

    public static double getSphericalPolygonArea(ImmutablePolygonKind polygon) {
        // Everything is moved to WGS84 so that x is longitude and y is latitude in degrees, which
        // the ring formula expects. Kinds other than polygon and multipolygon give 0.
        polygon = (ImmutablePolygonKind) polygon.getTransformed(Wgs84Factory.INSTANCE);
        if (polygon instanceof ImmutablePolygon) {
            ImmutablePolygon immutablePolygon = (ImmutablePolygon) polygon;
            return getSphericalPolygonArea(immutablePolygon);
        }
        if (polygon instanceof ImmutableMultiPolygon) {
            ImmutableMultiPolygon immutableMultiPolygon = (ImmutableMultiPolygon) polygon;
            return getSphericalPolygonArea(immutableMultiPolygon);
        }
        return 0.0d;
    }

    public static double getSphericalPolygonArea(ImmutableMultiPolygon polygon) {
        double sum = 0.0d;
        for (ImmutablePolygon immutablePolygon : polygon.getParts()) {
            sum += getSphericalPolygonArea(immutablePolygon);
        }
        return sum;
    }

    /**
     * Each ring returns an absolute area, so holes are subtracted regardless of their winding. The
     * planar area method, by contrast, depends on it.
     */
    public static double getSphericalPolygonArea(ImmutablePolygon polygon) {
        double sum = getSphericalPolygonArea(polygon.getShell().getCoordinates());
        for (ImmutableLineString hole : polygon.getHoles()) {
            sum -= getSphericalPolygonArea(hole.getCoordinates());
        }
        return sum;
    }

    /**
     * Each edge forms a spherical triangle with the north pole. Its sides are the edge's
     * great-circle length a (from the haversine) and the two colatitudes b and c. L'Huilier's
     * formula turns these sides into the triangle's spherical excess. The excesses are signed by
     * the direction of the longitude change and summed. The ring needs at least two points after
     * the closing one is dropped, since j = 0 reads list.get(1).
     */
    public static double getSphericalPolygonArea(List<ImmutablePoint> points) {
        double lam1 = 0;
        double lam2 = 0;
        double beta1 = 0;
        double beta2 = 0;
        double cosB1 = 0;
        double cosB2 = 0;
        double hav = 0;
        double sum = 0;
        List<ImmutablePoint> list = new ArrayList<>(points.size());
        ImmutablePoint first = null;
        for (ImmutablePoint point : points) {
            ImmutablePoint transformed = point.getTransformed(Wgs84Factory.INSTANCE);
            if (first == null)
                first = transformed;
            list.add(transformed);
        }

        // The closing duplicate is removed so that the wrap-around index (j+1) % count supplies
        // the last edge back to the first point exactly once.
        if (list.size() > 1 && first.equals(list.get(list.size() - 1))) {

            list.remove(list.size() - 1);

        }
        int count = list.size();

        for (int j = 0; j < count; j++) {

            // The first step loads both ends of the first edge. Later steps move the previous end
            // to the start, reusing its cosine, and load only the new end.
            if (j == 0) {
                ImmutablePoint point1 = list.get(j);
                lam1 = deg2rad(point1.getX());
                beta1 = deg2rad(point1.getY());
                ImmutablePoint point2 = list.get(j + 1);
                lam2 = deg2rad(point2.getX());
                beta2 = deg2rad(point2.getY());
                cosB1 = Math.cos(beta1);
                cosB2 = Math.cos(beta2);
            } else {
                int k = (j + 1) % count;
                lam1 = lam2;
                beta1 = beta2;
                ImmutablePoint point = list.get(k);
                lam2 = deg2rad(point.getX());
                beta2 = deg2rad(point.getY());
                cosB1 = cosB2;
                cosB2 = Math.cos(beta2);
            }
            // An edge with no change in longitude runs along a meridian and adds no area between
            // the pole and the edge, so it is skipped.
            if (lam1 != lam2) {
                hav = haversine(beta2 - beta1) + cosB1 * cosB2 * haversine(lam2 - lam1);
                double a = 2 * Math.asin(Math.sqrt(hav));
                double b = Math.PI / 2 - beta2;
                double c = Math.PI / 2 - beta1;
                double s = 0.5 * (a + b + c);
                double t = Math.tan(s / 2) * Math.tan((s - a) / 2) * Math.tan((s - b) / 2) * Math.tan(
                        (s - c) / 2);

                // abs(t) keeps the square root from returning NaN when rounding makes the product
                // slightly negative. The sign is applied afterwards from the longitude direction.
                double excess = Math.abs(4 * Math.atan(Math.sqrt(Math.abs(t))));

                if (lam2 < lam1) {
                    excess = -excess;
                }

                sum += excess;
            }
        }
        // The summed excess is in steradians on a unit sphere. Multiplying by the radius of
        // 6371000 m squared gives square metres, and abs makes the result independent of ring
        // direction.
        return Math.abs(sum) * 6371000 * 6371000;
    }

    /**
     * This is hav(d) = sin²(d/2), written as (1 - cos d) / 2.
     */
    private static double haversine(double d) {
        return (1 - Math.cos(d)) / 2;
    }

    private static double deg2rad(double angle) {
        return angle * Math.PI / 180.0;

    }

    /**
     * The lines are treated as infinite, so the crossing may lie outside both point pairs.
     * Parallel or degenerate input returns null.
     */
    public static ImmutablePoint cutStraights2D(ImmutablePoint straight1Point1, ImmutablePoint straight1Point2,
            ImmutablePoint straight2Point1, ImmutablePoint straight2Point2) {

        Tripel<ImmutablePoint, Double, Double> tripel = cutStraights2DInternal(straight1Point1, straight1Point2,
                straight2Point1, straight2Point2);

        return tripel == null ? null : tripel.getElement1();
    }

    /**
     * The method solves s1 + v1*t1 = s2 + v2*t2 by Cramer's rule, where d is the cross product of
     * the directions and is 0 for parallel lines. For (0,0)-(2,2) and (0,2)-(2,0): d = -8, v2 = -4
     * / -8 = 0.5, the point is (1,1) and v1 = 0.5. The point is computed from v2, so a vertical
     * first line, where tx1 is 0, does not affect it.
     */
    private static Tripel<ImmutablePoint, Double, Double> cutStraights2DInternal(ImmutablePoint straight1Point1,
            ImmutablePoint straight1Point2, ImmutablePoint straight2Point1, ImmutablePoint straight2Point2) {

        double sx1 = straight1Point1.getX();
        double tx1 = straight1Point2.getX() - sx1;
        double sy1 = straight1Point1.getY();
        double ty1 = straight1Point2.getY() - sy1;
        double sx2 = straight2Point1.getX();
        double tx2 = straight2Point2.getX() - sx2;
        double sy2 = straight2Point1.getY();
        double ty2 = straight2Point2.getY() - sy2;
        double d = ty2 * tx1 - tx2 * ty1;
        if (d == 0) {
            return null;
        }
        double v2 = (sy1 * tx1 + sx2 * ty1 - sx1 * ty1 - sy2 * tx1) / d;
        double v1 = (sx2 + v2 * tx2 - sx1) / tx1;
        double x = sx2 + tx2 * v2;
        double y = sy2 + ty2 * v2;

        return new Tripel<>(
                ImmutableGeoObjectFactory.createImmutablePoint(straight1Point1.getCoordinateFactory().createCoordinate(x, y)),
                v1,
                v2);
    }

    /**
     * stretched caches the result per part and may be null. A part whose result is null is stored
     * as null and computed again next time, since the lookup cannot tell it from a miss.
     * Multipolygon results are the union of all stretched parts, null if none could be made. Other
     * kinds come back unchanged.
     */
    public static ImmutablePolygonKind stretchBlocks(ImmutablePolygonKind polygon, double dist,
            Map<ImmutablePolygon, ImmutablePolygonKind> stretched) {

        if (polygon instanceof ImmutableMultiPolygon) {
            ImmutableMultiPolygon multiPolygon = (ImmutableMultiPolygon) polygon;
            ImmutablePolygonKind result = null;
            for (ImmutablePolygon sPolygon : multiPolygon.getParts()) {
                ImmutablePolygonKind stretch = null;
                if (stretched != null) {
                    stretch = stretched.get(sPolygon);
                }

                if (stretch == null) {
                    stretch = stretchBlocks(sPolygon, dist);
                    if (stretched != null) {
                        stretched.put(sPolygon, stretch);
                    }
                }
                if (stretch != null) {
                    if (result == null) {
                        result = stretch;
                    } else {
                        result = (ImmutablePolygonKind) result.union(stretch);
                    }
                }
            }
            return result;
        } else if (polygon instanceof ImmutablePolygon) {
            ImmutablePolygon sPolygon = (ImmutablePolygon) polygon;
            ImmutablePolygonKind stretch = null;
            if (stretched != null) {
                stretch = stretched.get(sPolygon);
            }

            if (stretch == null) {
                stretch = stretchBlocks(sPolygon, dist);
                if (stretched != null) {
                    stretched.put(sPolygon, stretch);
                }
            }
            return stretch;
        }
        return polygon;
    }

    /**
     * The closing point is removed and the first three points are appended, so a sliding window
     * p1..p4 visits every edge p2→p3 together with both neighbours, wrapping around the ring. For
     * each edge, a block is formed around it along the angle bisectors at its two ends. The blocks
     * are unioned. The ring needs at least three points.
     */
    private static ImmutablePolygonKind stretchBlocks(ImmutablePolygon polygon, double dist) {
        List<ImmutablePoint> points = new LinkedList<>(polygon.getCoordinates());
        int size = points.size();
        if (points.get(0).equals(points.get(size - 1))) {
            points.remove(size - 1);
        }
        points.add(points.get(0));
        points.add(points.get(1));
        points.add(points.get(2));
        ListIterator<ImmutablePoint> iter = points.listIterator();
        ImmutablePoint p1 = iter.next();
        ImmutablePoint p2 = iter.next();
        ImmutablePoint p3 = iter.next();
        ImmutablePolygonKind result = null;
        while (iter.hasNext()) {
            ImmutablePoint p4 = iter.next();

            // tDist is the metre length of the vector from the vertex to the bisector point.
            // Dividing the coordinate-unit vector by it later makes dist act as metres, converted
            // locally into coordinate units.
            Coordinate middle1 = getMiddleInAngel(p1, p2, p3);
            double tDist1 = getDistanceInMeter(middle1, p2.getCoordinate());
            // A straight 180° angle puts the bisector point on the vertex, or getDistanceInMeter
            // returns 0 for NaN. The edge normal (dy, -dx) of p2→p3, which is the edge turned 90°
            // clockwise, is used instead.
            if (tDist1 == 0) {
                double ny = (p3.getX() - p2.getX()) * -1;
                double nx = p3.getY() - p2.getY();
                middle1 = middle1.getFactory().createCoordinate(p2.getX() + nx, p2.getY() + ny);
                tDist1 = getDistanceInMeter(middle1, p2.getCoordinate());
            }
            Coordinate middle2 = getMiddleInAngel(p2, p3, p4);
            double tDist2 = getDistanceInMeter(middle2, p3.getCoordinate());
            if (tDist2 == 0) {
                double ny = (p3.getX() - p2.getX()) * -1;
                double nx = p3.getY() - p2.getY();
                middle2 = middle2.getFactory().createCoordinate(p3.getX() + nx, p3.getY() + ny);
                tDist2 = getDistanceInMeter(middle2, p3.getCoordinate());
            }

            // minus reverses the offset, so each vertex gets one point dist along its bisector and
            // one dist the opposite way. The hull of these four points is a quadrilateral about
            // 2*dist wide around the edge.
            Coordinate distPointOut1 = getDistPoint(middle1, p2, dist, tDist1, false);
            Coordinate distPointIn1 = getDistPoint(middle1, p2, dist, tDist1, true);
            Coordinate distPointOut2 = getDistPoint(middle2, p3, dist, tDist2, false);
            Coordinate distPointIn2 = getDistPoint(middle2, p3, dist, tDist2, true);

            ImmutablePolygon block = null;
            try {
                // If the hull cannot be built, a warning is logged and this edge contributes no
                // block. The loop goes on with the next edge.
                block = getConvexHull(
                        Arrays.asList(
                                createImmutablePoint(distPointOut1),
                                createImmutablePoint(distPointOut2),
                                createImmutablePoint(distPointIn1),
                                createImmutablePoint(distPointIn2)));
            } catch (IllegalPointCountException e) {
                LOGGER.warn("Could not create strech block for coords " + distPointOut1 + " - " + distPointIn1 +
                        " - " + distPointOut2 + " - " + distPointIn2);
            }
            if (block != null) {
                if (result == null) {
                    result = block;
                } else {
                    try {
                        ImmutableGeoObject union = result.union(block);
                        if (union instanceof ImmutablePolygonKind) {
                            result = (ImmutablePolygonKind) union;
                        } else {
                            LOGGER.warn("Adding a block when stretching, did not create a polygon kind");
                        }
                    } catch (TopologyException ex) {
                        // When the union hits a TopologyException, the accumulated result is
                        // repaired and the union is retried once. If it fails again, this block is
                        // left out with a warning.
                        PolygonSelfIntersectionKiller polygonSelfIntersectionKiller = new PolygonSelfIntersectionKiller(
                                result);
                        polygonSelfIntersectionKiller.start(false);
                        result = polygonSelfIntersectionKiller.getResult();
                        try {
                            ImmutableGeoObject union = result.union(block);
                            result = (ImmutablePolygonKind) union;
                            if (union instanceof ImmutablePolygonKind) {
                                result = (ImmutablePolygonKind) union;
                            } else {
                                LOGGER.warn("Adding a block when stretching, did not create a polygon kind");
                            }
                        } catch (TopologyException ex1) {
                            LOGGER.warn("Could not union");
                        }
                    }
                }
            }
            // The window slides by one vertex, so the next step works on the following edge.
            p1 = p2;
            p2 = p3;
            p3 = p4;

        }
        if (result == null) {
            return null;
        }
        if (isSelfIntersecting(result)) {
            PolygonSelfIntersectionKiller polygonSelfIntersectionKiller = new PolygonSelfIntersectionKiller(result);
            polygonSelfIntersectionKiller.start(false);
            result = polygonSelfIntersectionKiller.getResult();
        }
        // Each part is rebuilt from its shell alone, so holes left between the blocks by the union
        // are dropped. A repaired result that is neither a polygon nor a multipolygon returns
        // null.
        ImmutablePolygonKind resultPolygon = null;
        try {
            if (result instanceof ImmutablePolygon) {
                resultPolygon = ImmutableGeoObjectFactory
                        .createImmutablePolygon(((ImmutablePolygon) result).getShell().getCoordinates());
            } else if (result instanceof ImmutableMultiPolygon) {
                ImmutableMultiPolygon multi = (ImmutableMultiPolygon) result;
                List<ImmutablePolygon> parts = multi.getParts();
                List<ImmutablePolygon> nParts = new ArrayList<>(parts.size());
                for (ImmutablePolygon part : parts) {
                    nParts.add(ImmutableGeoObjectFactory.createImmutablePolygon(part.getShell().getCoordinates()));
                }
                resultPolygon = createImmutableMultiPolygonByParts(multi.getCoordinateFactory(), nParts);
            }
            return resultPolygon;
        } catch (IllegalPointCountException e) {
            return null;
        }
    }

    /**
     * The vector from the vertex to the bisector point is scaled to length dist using tDist as its
     * length. A zero tDist is replaced by 1e-12 so the division stays finite. minus points the
     * result to the opposite side of the vertex.
     */
    private static Coordinate getDistPoint(Coordinate middle, ImmutablePoint point, double dist, double tDist, boolean minus) {
        double pointX = point.getX();
        double pointY = point.getY();
        double vx = middle.getX() - pointX;
        double vy = middle.getY() - pointY;
        if (tDist == 0)
            tDist = 0.000000000001;
        double nvx = vx / tDist;
        double nvy = vy / tDist;
        double lvx = nvx * dist;
        double lvy = nvy * dist;
        if (minus) {
            lvx *= -1;
            lvy *= -1;
        }
        return point.getCoordinateFactory().createCoordinate(pointX + lvx, pointY + lvy);
    }

    /**
     * A multipolygon is stretched part by part and the results are unioned, skipping parts that
     * return null. Other non-polygon kinds come back unchanged.
     */
    public static ImmutablePolygonKind stretchAngleSym(ImmutablePolygonKind polygon, double dist) {

        if (polygon instanceof ImmutableMultiPolygon) {
            ImmutableMultiPolygon multiPolygon = (ImmutableMultiPolygon) polygon;
            ImmutablePolygonKind result = null;
            for (ImmutablePolygon sPolygon : multiPolygon.getParts()) {
                ImmutablePolygonKind stretch = stretchAngleSym(sPolygon, dist);
                if (stretch != null) {
                    if (result == null) {
                        result = stretch;
                    } else {
                        result = (ImmutablePolygonKind) result.union(stretch);
                    }
                }
            }
            return result;
        } else if (polygon instanceof ImmutablePolygon) {
            return stretchAngleSym((ImmutablePolygon) polygon, dist);
        }
        return polygon;
    }

    /**
     * The first two points are appended after removing the closing one, so every vertex, starting
     * with the original second, is visited with both neighbours. Each vertex moves dist along its
     * bisector. Moved points that still lie inside the original polygon are dropped, and the
     * resulting ring is repaired by SelfIntersectionKiller.
     */
    private static ImmutablePolygonKind stretchAngleSym(ImmutablePolygon polygon, double dist) {

        CoordinateFactory coordinateFactory = polygon.getCoordinateFactory();

        List<ImmutablePoint> points = new LinkedList<>(polygon.getCoordinates());
        int size = points.size();
        if (points.get(0).equals(points.get(size - 1))) {
            points.remove(size - 1);
        }
        points.add(points.get(0));
        points.add(points.get(1));
        Iterator<ImmutablePoint> iter = points.iterator();
        ImmutablePoint pred = iter.next();
        ImmutablePoint current = iter.next();
        List<ImmutablePoint> result = new LinkedList<>();
        while (iter.hasNext()) {
            ImmutablePoint succ = iter.next();

            double angle = angleBetween(current.getX(), current.getY(), pred.getX(), pred.getY(), succ.getX(), succ.getY());

            Coordinate middle = getMiddleInAngel(pred, current, succ);
            double tDist = getSphericalDistance(middle, current.getCoordinate());

            double vx = middle.getX() - current.getX();
            double vy = middle.getY() - current.getY();
            double nvx = vx / tDist;
            double nvy = vy / tDist;
            double f = 1;
            boolean clockwise = isClockwise(polygon);
            // The bisector direction is flipped when the ring is clockwise and the angle is at
            // most π, or counterclockwise and the angle is above π. The ring's orientation
            // together with the angle picks the side of the bisector.
            if ((clockwise && angle <= Math.PI) || (!clockwise && angle > Math.PI))
                f = -1;
            double lvx = nvx * dist * f;
            double lvy = nvy * dist * f;
            Coordinate s = coordinateFactory.createCoordinate(current.getX() + lvx, current.getY() + lvy);
            ImmutablePoint point = ImmutableGeoObjectFactory.createImmutablePoint(s);
            if (!polygon.contains(point)) {
                result.add(point);
            }
            pred = current;
            current = succ;

        }
        SelfIntersectionKiller selfIntersectionKiller = new SelfIntersectionKiller(
                Collections.singletonList(result));
        selfIntersectionKiller.start(false);
        return selfIntersectionKiller.getResult();
    }

    /**
     * Liefert den Mittelpunkt eines Winkels aus einem Punkt auf einem Schenkel, dem Winkelpunkt und einem Punkt auf
     * dem anderen Schenkel zurück
     */
    private static Coordinate getMiddleInAngel(ImmutablePoint pred, ImmutablePoint current, ImmutablePoint succ) {
        double predX = pred.getX();
        double currentX = current.getX();
        double predY = pred.getY();
        double tx1 = predX - currentX;
        double currentY = current.getY();
        double succX = succ.getX();
        double succY = succ.getY();
        double ty1 = predY - currentY;
        // Multiplying by 10E-4, which is 0.001, and then dividing scales each leg to length 1000.
        // The midpoint of the two leg ends lies on the bisector. For vertex (0,0), pred (0,5) and
        // succ (5,0), the leg ends are (0,1000) and (1000,0), and the midpoint is (500,500).
        double length1 = Math.sqrt(Math.pow(tx1, 2) + Math.pow(ty1, 2));
        length1 *= 10E-4;
        tx1 /= length1;
        ty1 /= length1;
        double tx2 = succX - currentX;
        double ty2 = succY - currentY;
        double length2 = Math.sqrt(Math.pow(tx2, 2) + Math.pow(ty2, 2));
        length2 *= 10E-4;
        tx2 /= length2;
        ty2 /= length2;
        double x1 = currentX + tx1;
        double y1 = currentY + ty1;
        double x2 = currentX + tx2;
        double y2 = currentY + ty2;
        double mx = (x1 + x2) / 2;
        double my = (y1 + y2) / 2;
        return current.getCoordinateFactory().createCoordinate(mx, my);
    }

    /**
     * A multipolygon is handled part by part and the results are unioned. Other non-polygon kinds
     * are returned unchanged.
     */
    public static ImmutablePolygonKind stretchFromCentroid(ImmutablePolygonKind polygon, double dist) {

        if (polygon instanceof ImmutableMultiPolygon) {
            ImmutableMultiPolygon multiPolygon = (ImmutableMultiPolygon) polygon;
            ImmutablePolygonKind result = null;
            for (ImmutablePolygon sPolygon : multiPolygon.getParts()) {
                ImmutablePolygonKind stretch = stretchFromCentroid(sPolygon, dist);
                if (stretch != null) {
                    if (result == null) {
                        result = stretch;
                    } else {
                        result = (ImmutablePolygonKind) result.union(stretch);
                    }
                }
            }
            return result;
        } else if (polygon instanceof ImmutablePolygon) {
            return stretchFromCentroid((ImmutablePolygon) polygon, dist);
        }
        return polygon;
    }

    /**
     * Every shell vertex is pushed straight away from the centroid by dist. Each vector is
     * normalised by the getSphericalDistance between centroid and vertex. Holes are ignored. If
     * the repaired ring comes back null, the original polygon is returned.
     */
    private static ImmutablePolygonKind stretchFromCentroid(ImmutablePolygon polygon, double dist) {
        ImmutablePoint centroid = polygon.getCentroid();
        List<ImmutablePoint> coordinates = polygon.getShell().getCoordinates();

        double cx = centroid.getX();
        double cy = centroid.getY();

        Coordinate cCoord = centroid.getCoordinate();
        int size = coordinates.size();
        List<ImmutablePoint> loop1 = new ArrayList<ImmutablePoint>(size);
        CoordinateFactory coordinateFactory = polygon.getCoordinateFactory();
        for (ImmutablePoint coord : coordinates) {
            double tDist = getSphericalDistance(cCoord, coord.getCoordinate());
            double x = coord.getX();
            double vx = x - cx;
            double y = coord.getY();
            double vy = y - cy;
            double nvx = vx / tDist;
            double nvy = vy / tDist;
            double lvx = nvx * dist;
            double lvy = nvy * dist;
            Coordinate s1 = coordinateFactory.createCoordinate(x + lvx, y + lvy);
            loop1.add(ImmutableGeoObjectFactory.createImmutablePoint(s1));
        }
        ImmutablePolygonKind rPolygon1 = null;

        SelfIntersectionKiller selfIntersectionKiller = new SelfIntersectionKiller(
                Collections.singletonList(loop1));
        selfIntersectionKiller.start(false);
        rPolygon1 = selfIntersectionKiller.getResult();
        if (rPolygon1 == null)
            rPolygon1 = polygon;
        return rPolygon1;
    }

    /**
     * The killer's result is read only after start(false) has run, the same order used at every
     * call site in this class.
     */
    public static ImmutablePolygonKind killSelfIntersections(ImmutablePolygonKind geom) {
        PolygonSelfIntersectionKiller polygonSelfIntersectionKiller = new PolygonSelfIntersectionKiller(geom);
        polygonSelfIntersectionKiller.start(false);
        return polygonSelfIntersectionKiller.getResult();
    }

    /**
     * Only the geometry's bounding box is compared, so a shape whose box meets the rectangle
     * counts even where the shape itself does not. The first four clauses test the rectangle's
     * corners against the box. The next four test the box's corners against the rectangle, taking
     * top as the larger y. The last two catch cross-shaped overlaps where no corner lies inside
     * the other.
     */
    public static boolean isGeomInRectangle(double left, double right, double top, double bottom,
            ImmutableGeoObject immutableGeoObject) {
        double maxX = immutableGeoObject.getMaxX();
        double minX = immutableGeoObject.getMinX();
        double maxY = immutableGeoObject.getMaxY();
        double minY = immutableGeoObject.getMinY();
        return left >= minX && left <= maxX && top <= maxY && top >= minY ||
                left >= minX && left <= maxX && bottom <= maxY && bottom >= minY ||
                right >= minX && right <= maxX && top <= maxY && top >= minY ||
                right >= minX && right <= maxX && bottom <= maxY && bottom >= minY ||
                left <= minX && right >= minX && top >= maxY && bottom <= maxY ||
                left <= minX && right >= minX && top >= minY && bottom <= minY ||
                left <= maxX && right >= maxX && top >= maxY && bottom <= maxY ||
                left <= maxX && right >= maxX && top >= minY && bottom <= minY ||
                right <= minX && right <= maxX && left >= minX && left >= maxX && bottom >= maxY
                        && bottom >= minY && top <= maxY && top <= minY
                ||
                right >= minX && right >= maxX && left <= minX && left <= maxX && bottom <= maxY
                        && bottom <= minY && top >= maxY && top >= minY
                ||
                left >= minX && right <= maxX && top >= maxY && bottom <= minY ||
                left <= minX && right >= maxX && top <= maxY && bottom >= minY;
    }

    /**
     * point1 is moved into point2's factory before comparing. Equal coordinates return point1
     * itself instead of a zero-length line. A null argument returns null.
     */
    public static AbstractImmutableGeoObject getLineString(ImmutablePoint point1, ImmutablePoint point2) {
        AbstractImmutableGeoObject lineStringOrPoint = null;
        if (point1 != null && point2 != null) {
            point1 = point1.getTransformed(point2.getCoordinateFactory());
            if (point1.getCoordinate().equals(point2.getCoordinate())) {
                lineStringOrPoint = point1;
            } else {
                List<Coordinate> coords = new ArrayList<>(2);
                coords.add(point1.getCoordinate());
                coords.add(point2.getCoordinate());
                lineStringOrPoint = createImmutableLineString(coords);
            }
        } else {
            lineStringOrPoint = null;
        }
        return lineStringOrPoint;
    }

    /**
     * The result holds the lower-left and upper-right corners of the bounding box, in the first
     * point's factory. It is a HashSet, so callers cannot tell the two apart by order, and equal
     * corners merge into one entry. Null points are skipped, but the first one must be non-null.
     */
    public static Set<Coordinate> getAreaRectangle(Collection<ImmutablePoint> points) {
        if (points != null && !points.isEmpty()) {
            Set<Coordinate> areaRectangle = new HashSet<>(2);
            Coordinate startPoint = points.iterator().next().getCoordinate();
            CoordinateFactory coordinateFactory = startPoint.getFactory();
            double maxX = startPoint.getX();
            double maxY = startPoint.getY();
            double minX = startPoint.getX();
            double minY = startPoint.getY();
            for (ImmutablePoint point : points) {
                if (point == null) {
                    continue;
                }
                point = point.getTransformed(coordinateFactory);
                if (point.getX() < minX) {
                    minX = point.getX();
                } else if (point.getX() > maxX) {
                    maxX = point.getX();
                }

                if (point.getY() < minY) {
                    minY = point.getY();
                } else if (point.getY() > maxY) {
                    maxY = point.getY();
                }
            }
            areaRectangle.add(coordinateFactory.createCoordinate(minX, minY));
            areaRectangle.add(coordinateFactory.createCoordinate(maxX, maxY));
            return areaRectangle;
        } else {
            return Collections.emptySet();
        }
    }

    /**
     * The panel's real top-right and bottom-left corners are turned into top-left and bottom-right
     * points. If either corner or the panel's factory is missing, null is returned.
     */
    public static Tupel<ImmutablePoint, ImmutablePoint> getBoundaryOfNavigatorPanel(NavigatorPanel navigatorPanel) {
        Point2D.Double topRight = navigatorPanel.getRealBoundaryTopRight();
        Point2D.Double bottomLeft = navigatorPanel.getRealBoundaryBottomLeft();
        if (topRight != null && bottomLeft != null && navigatorPanel.getCoordinateFactory() != null) {
            Coordinate topLeftCoordinate = navigatorPanel.getCoordinateFactory().createCoordinate(bottomLeft.x, topRight.y);
            Coordinate bottomRightCoordinate = navigatorPanel.getCoordinateFactory().createCoordinate(topRight.x, bottomLeft.y);
            ImmutablePoint topLeft = createImmutablePoint(topLeftCoordinate);
            ImmutablePoint bottomRight = createImmutablePoint(bottomRightCoordinate);
            return new Tupel<>(topLeft, bottomRight);
        }
        return null;
    }

    /**
     * The box extends distance metres in each direction around the point, in WGS84 degrees. At
     * latitude 60° and 1000 m, the latitude drift is about 0.00899° and the longitude drift about
     * 0.01799°.
     */
    public static ImmutableEnvelope getEnvelope(ImmutablePoint point, double distance) {
        Coordinate c = Wgs84Factory.INSTANCE.createCoordinate(point.getCoordinate());
        double dx = getLngDrift(c.getX(), c.getY(), distance);
        double dy = getLatDrift(c.getX(), c.getY(), distance);
        return new ImmutableEnvelope(c.getX() - dx, c.getX() + dx, c.getY() - dy, c.getY() + dy, c.getFactory());
    }

    /**
     * Both coordinates are converted to WGS84 first. A NaN distance, which comes from invalid
     * input to the haversine, is reported as 0.
     */
    public static double getDistanceInMeter(Coordinate c1, Coordinate c2) {
        Coordinate newC1 = Wgs84Factory.INSTANCE.createCoordinate(c1);
        Coordinate newC2 = Wgs84Factory.INSTANCE.createCoordinate(c2);
        double distance = getDistanceInMeter(newC1.getX(), newC1.getY(), newC2.getX(), newC2.getY());
        return Double.isNaN(distance) ? 0 : distance;
    }

    /**
     * A missing point gives Double.MAX_VALUE, so it loses every nearest-distance comparison
     * instead of throwing.
     */
    public static double getDistanceInMeter(ImmutablePoint p1, ImmutablePoint p2) {
        if (p1 != null && p2 != null) {
            return getDistanceInMeter(p1.getCoordinate(), p2.getCoordinate());
        }
        return Double.MAX_VALUE;
    }

    /**
     * The foot point on the line is found in GeoDecimal100 coordinates, and only the final
     * distance is measured in metres.
     */
    public static double getDistanceInMeter(ImmutableLineString lineString, ImmutablePoint point) {
        ImmutableLineString immutableLineString = lineString.getTransformed(GeoDecimal100Factory.INSTANCE);
        ImmutablePoint immutablePoint = point.getTransformed(GeoDecimal100Factory.INSTANCE);
        ImmutablePoint basePoint = immutableLineString.getBasePoint(immutablePoint, null);
        return getDistanceInMeter(immutablePoint.getCoordinate(), basePoint.getCoordinate());
    }

    /**
     * A point the polygon contains gives 0. Otherwise the smallest metre distance to the shell or
     * any hole is returned. For a multipolygon the loop stops early at 0, and an empty part list
     * gives Double.MAX_VALUE.
     */
    public static double getDistanceInMeter(ImmutablePolygonKind polygonKind, ImmutablePoint point) {
        if (polygonKind instanceof ImmutablePolygon) {
            ImmutablePolygon polygon = (ImmutablePolygon) polygonKind;
            if (polygon.contains(point)) {
                return 0;
            }
            ImmutableLineString shell = polygon.getShell();
            double min = getDistanceInMeter(shell, point);
            for (ImmutableLineString hole : polygon.getHoles()) {
                double d = getDistanceInMeter(hole, point);
                if (d < min) {
                    min = d;
                }
            }
            return min;
        } else {
            ImmutableMultiPolygon polygon = (ImmutableMultiPolygon) polygonKind;
            Double min = null;
            for (ImmutablePolygon sP : polygon.getParts()) {
                double d = getDistanceInMeter(sP, point);
                if (min == null || d < min) {
                    min = d;
                    if (d == 0) {
                        break;
                    }
                }
            }
            return min == null ? Double.MAX_VALUE : min;
        }
    }

    public static double getDistanceInMeter(double lon1, double lat1, double lon2, double lat2) {
        // Diese berechnet den Abstand zwischen zwei WGS84-Koordinaten
        // dabei wird die geodätische Ausdehnung nicht beachtet
        double radLat1 = deg2rad(lat1);
        // The haversine formula on a sphere of radius 6371000 m. From (0,0) to (1,0) the central
        // angle is 1°, which gives about 111195 m.
        double radLat2 = deg2rad(lat2);
        double dy = radLat1 - radLat2;
        double dx = deg2rad(lon1) - deg2rad(lon2);
        double r = Math.asin(Math.sqrt(Math.pow(Math.sin(dy / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(dx / 2), 2)));
        return r * 2 * 6371000;
    }

    /**
     * Turns a distance in metres into a longitude offset in degrees at latitude lat1. The division
     * by cos²(lat1) makes the offset grow away from the equator. Near the poles the argument of
     * asin exceeds 1 and the result is NaN.
     */
    public static double getLngDrift(double lng1, double lat1, double distance) {
        double r = Math.pow(Math.sin((distance / 6371000) / 2), 2);
        double radLat1 = deg2rad(lat1);
        double lngDrift = Math.asin(Math.sqrt(r) / Math.cos(radLat1)) * 2;
        return rad2deg(lngDrift);
    }

    /**
     * This inverts the haversine for movement along a meridian, where 2*asin(sin(d/2R)) reduces to
     * d/R. 1000 m gives about 0.008993°.
     */
    public static double getLatDrift(double lng1, double lat1, double distance) {
        double r = Math.pow(Math.sin((distance / 6371000) / 2), 2);
        double latDrift = Math.asin(Math.sqrt(r)) * 2;
        return rad2deg(latDrift);
    }

    private static double rad2deg(double angle) {
        return angle * 180.0 / Math.PI;
    }

    /**
     * Distance is measured in the line's coordinate units, and the point is interpolated inside
     * the segment where the running length first reaches it. For (0,0),(3,0),(3,4) and distance 5,
     * the first segment covers 3 and the point lies 2 into the second, at (3,2). A distance past
     * the end returns null, and a zero-length segment returns its start.
     */
    public static ImmutablePoint getPointOnLineString(ImmutableLineString lineString, double distance) {
        double walkedDist = 0d;
        Iterator<ImmutablePoint> iter = lineString.getCoordinates().iterator();
        ImmutablePoint pred = iter.next();
        while (iter.hasNext()) {
            ImmutablePoint succ = iter.next();
            double nextDist = pred.distance(succ);

            double tWalkedDist = walkedDist + nextDist;
            if (tWalkedDist >= distance) {
                double subDistance = distance - walkedDist;
                double pX = pred.getX();
                double py = pred.getY();
                double sx = succ.getX();
                double sy = succ.getY();
                double tx = sx - pX;
                double ty = sy - py;
                double length = Math.sqrt(Math.pow(tx, 2) + Math.pow(ty, 2));
                if (length != 0) {
                    tx /= length;
                    ty /= length;
                    tx *= subDistance;
                    ty *= subDistance;
                } else {
                    tx = 0;
                    ty = 0;
                }

                return createImmutablePoint(
                        lineString.getCoordinateFactory().createCoordinate(pX + tx, py + ty));
            } else {
                walkedDist = tWalkedDist;
            }
            pred = succ;
        }
        return null;
    }

    /**
     * Both inputs are moved into GeoDecimal100, so the returned point is in that factory. A
     * contained point is returned as it is. A multipolygon keeps the closest result over its parts
     * and returns null when it has no parts. If measuring the shell distance throws, the shell's
     * point is returned without checking the holes.
     */
    public static ImmutablePoint getNearestPoint(ImmutablePolygonKind polygon, ImmutablePoint point) {
        polygon = (ImmutablePolygonKind) polygon.getTransformed(GeoDecimal100Factory.INSTANCE);
        point = point.getTransformed(GeoDecimal100Factory.INSTANCE);
        ImmutablePoint nearest = null;
        if (polygon instanceof ImmutableMultiPolygon) {
            ImmutableMultiPolygon multiPolygon = (ImmutableMultiPolygon) polygon;
            Double distance = null;
            for (ImmutablePolygon subPolygon : multiPolygon.getParts()) {
                ImmutablePoint sNearest = GeoUtils.getNearestPoint(subPolygon, point);
                if (nearest == null) {
                    nearest = sNearest;
                    distance = point.distance(nearest);
                } else {
                    double sDistance = point.distance(sNearest);
                    if (sDistance < distance) {
                        distance = sDistance;
                        nearest = sNearest;
                    }
                }
            }
        } else {
            if (polygon instanceof ImmutablePolygon) {
                ImmutablePolygon sPolygon = (ImmutablePolygon) polygon;
                if (sPolygon.contains(point)) {
                    return point;
                }
                nearest = GeoUtils.getNearestPoint(sPolygon.getShell(), point);
                double distance;
                try {
                    distance = point.distance(nearest);
                } catch (Exception ex) {
                    return nearest;
                }
                for (ImmutableLineString hole : sPolygon.getHoles()) {
                    ImmutablePoint sNearest = GeoUtils.getNearestPoint(hole, point);

                    double sDistance = point.distance(sNearest);
                    if (sDistance < distance) {
                        distance = sDistance;
                        nearest = sNearest;
                    }
                }

            }
        }
        return nearest;
    }

    /**
     * Every unordered pair is compared once by metre distance, and a strict comparison keeps the
     * first pair on ties. The outer loop walks the collection and the inner loop walks its copy
     * from the next index, which relies on both iterating in the same order. Null or fewer than
     * two points throws.
     */
    public static Tupel<ImmutablePoint, ImmutablePoint> getMaxDistancePoints(Collection<ImmutablePoint> points)
            throws IllegalPointCountException {
        if (points == null) {
            throw new IllegalPointCountException(0);
        }
        List<ImmutablePoint> pointList = new ArrayList<>(points);
        int size = pointList.size();
        if (size < 2) {
            throw new IllegalPointCountException(size);
        }

        Double max = null;
        Tupel<ImmutablePoint, ImmutablePoint> tupel = null;

        int i = 0;
        for (Iterator<ImmutablePoint> outerIter = points.iterator(); outerIter.hasNext();) {
            i++;
            ImmutablePoint point1 = outerIter.next();
            for (Iterator<ImmutablePoint> innerIter = pointList.listIterator(i); innerIter.hasNext();) {
                ImmutablePoint point2 = innerIter.next();
                double dist = getDistanceInMeter(point1, point2);
                if (max == null || dist > max) {
                    max = dist;
                    tupel = new Tupel<>(point1, point2);
                }
            }
        }
        return tupel;
    }

    /**
     * The line is treated as a closed ring: the first point is appended after any closing
     * duplicate is removed, so the edge back to the start is also checked.
     */
    public static ImmutablePoint getNearestPoint(ImmutableLineString line, ImmutablePoint point) {
        line = line.getTransformed(GeoDecimal100Factory.INSTANCE);
        point = point.getTransformed(GeoDecimal100Factory.INSTANCE);

        List<ImmutablePoint> coordinates = new ArrayList<>(line.getCoordinates());
        if (coordinates.get(0).equals(coordinates.get(coordinates.size() - 1))) {
            coordinates.remove(coordinates.size() - 1);
        }
        coordinates.add(coordinates.get(0));

        ImmutablePoint nearest = null;
        double bestDist = Double.MAX_VALUE;

        Iterator<ImmutablePoint> iter = coordinates.iterator();
        ImmutablePoint pred = iter.next();
        while (iter.hasNext()) {
            ImmutablePoint succ = iter.next();
            double sx = pred.getX();
            double tx = succ.getX() - sx;
            double sy = pred.getY();
            double ty = succ.getY() - sy;
            double nx = ty;
            double ny = -tx;
            double px = point.getX();
            double py = point.getY();

            // t is the projection parameter (p - s)·d / |d|², written through the normal (ty,
            // -tx). For s=(0,0), succ=(4,0), p=(1,3): t = 4/16 = 0.25, so the foot is (1,0) at
            // distance 3. A zero-length segment gives NaN, which fails the range check and leaves
            // the endpoints to decide.
            double t = (ny * sx - px * ny - nx * sy + py * nx) / (nx * ty - ny * tx);

            ImmutablePoint cut = null;
            double distCut = 0;
            if (t > 0 && t < 1) {
                cut = createImmutablePoint(point.getCoordinateFactory().createCoordinate(sx + tx * t, sy + ty * t));
                distCut = point.distance(cut);
            }
            double distSucc = point.distance(succ);
            // The endpoints compete with the foot, and outside the open range 0 < t < 1 only they
            // count. On equal distance the foot or succ is kept before pred.
            if (cut == null || distSucc < distCut) {
                cut = succ;
                distCut = distSucc;
            }
            double distPred = point.distance(pred);
            if (distPred < distCut) {
                cut = pred;
                distCut = distPred;
            }

            if (distCut < bestDist) {
                nearest = cut;
                bestDist = distCut;
            }
            pred = succ;
        }
        return nearest;
    }

    /**
     * For a single polygon, a center point whose geometry has no coordinates is replaced by the
     * centroid. A RuntimeException either yields an empty set or is rethrown, depending on
     * ignoreErrors. A multipolygon returns one point per usable part, and checked exceptions are
     * wrapped when they are not ignored.
     */
    public static Collection<ImmutablePoint> findCenterPointInPolygonKind(ImmutablePolygonKind polygonKind,
            boolean ignoreErrors) {
        if (polygonKind instanceof ImmutablePolygon) {
            ImmutablePoint point;

            try {
                point = findCenterPointInPolygon((ImmutablePolygon) polygonKind);
                Geometry clone = point == null ? null : point.getGeometryClone(point.getCoordinateFactory());
                if (clone != null && clone.getCoordinates().length == 0) {
                    point = polygonKind.getCentroid();
                }
            } catch (RuntimeException ex) {
                if (ignoreErrors) {
                    return Collections.emptySet();
                }
                throw ex;
            }

            return Collections.singletonList(point);
        } else if (polygonKind instanceof ImmutableMultiPolygon) {
            ImmutableMultiPolygon multi = (ImmutableMultiPolygon) polygonKind;
            List<ImmutablePolygon> parts = multi.getParts();
            List<ImmutablePoint> points = new ArrayList<>(parts.size());
            for (ImmutablePolygon polygon : parts) {
                try {
                    ImmutablePoint point = findCenterPointInPolygon(polygon);
                    Geometry clone = point == null ? null : point.getGeometryClone(point.getCoordinateFactory());
                    if (clone != null && clone.getCoordinates().length != 0) {
                        points.add(point);
                    }
                } catch (Exception ex) {
                    if (!ignoreErrors) {
                        if (ex instanceof RuntimeException) {
                            throw (RuntimeException) ex;
                        }
                        throw new RuntimeException(ex);
                    }
                }
            }
            return points;
        }
        return Collections.emptyList();
    }

    /**
     * A centroid inside the polygon is returned directly. Otherwise a ray runs from the centroid
     * through the nearest boundary point and is intersected with the polygon. The result is the
     * centroid of the middle piece found inside.
     */
    private static ImmutablePoint findCenterPointInPolygon(ImmutablePolygon polygon) {
        ImmutablePoint centroid = polygon.getCentroid();
        if (polygon.contains(centroid)) {
            return centroid;
        }
        ImmutablePoint nearest = getNearestPoint(polygon, centroid);
        // The nearest point equals the centroid when the centroid lies on one of the rings, so no
        // ray is needed.
        if (nearest.equals(centroid)) {
            return centroid;
        }
        centroid = centroid.getTransformed(GeoDecimal100Factory.INSTANCE);
        nearest = nearest.getTransformed(GeoDecimal100Factory.INSTANCE);
        double nx = nearest.getX();
        double ny = nearest.getY();
        double tx = nx - centroid.getX();
        double ty = ny - centroid.getY();
        ImmutableEnvelope envelope = polygon.getEnvelope().getTransformed(GeoDecimal100Factory.INSTANCE);
        double length = Math
                .sqrt(Math.pow(envelope.getMaxX() - envelope.getMinX(), 2)
                        + Math.pow(envelope.getMaxY() - envelope.getMinY(), 2));
        // The centroid-to-nearest vector is multiplied by the envelope diagonal without
        // normalising, which puts the end point well past the polygon. The ray therefore leaves
        // through the far side.
        tx *= length;
        ty *= length;
        ImmutablePoint end = createImmutablePoint(
                GeoDecimal100Factory.INSTANCE.createCoordinate(nx + tx, ny + ty));
        ImmutableLineString lineString;
        try {
            lineString = createImmutableLineStringByPoints(centroid, end);
        } catch (Exception ex) {
            return nearest;
        }
        ImmutableGeoObject intersection;
        try {
            intersection = polygon.intersection(lineString);
        } catch (Exception ex) {
            return nearest;
        }
        // The intersection may be a single line, a multi-line, or a collection. Only the line
        // pieces are gathered, and points or polygons in a collection are ignored.
        List<ImmutableLineString> cuts = null;
        if (intersection instanceof ImmutableLineString) {
            cuts = Collections.singletonList((ImmutableLineString) intersection);
        } else if (intersection instanceof ImmutableMultiLineString) {
            ImmutableMultiLineString multi = (ImmutableMultiLineString) intersection;
            cuts = multi.getParts();
        } else if (intersection instanceof ImmutableGeometryCollection) {
            ImmutableGeometryCollection collection = (ImmutableGeometryCollection) intersection;
            cuts = new LinkedList<>();
            for (ImmutableGeoObject object : collection.getParts()) {
                if (object instanceof ImmutableLineString) {
                    cuts.add((ImmutableLineString) object);
                } else if (object instanceof ImmutableMultiLineString) {
                    ImmutableMultiLineString multi = (ImmutableMultiLineString) object;
                    cuts.addAll(multi.getParts());
                }
            }

        }
        if (cuts == null || cuts.isEmpty()) {
            return nearest.getTransformed(polygon.getCoordinateFactory());
        }
        // The pieces are sorted by how far their start lies from the nearest point, and the middle
        // one is chosen, taking the lower middle for an even count. Three pieces give index 1, and
        // four pieces also give index 1.
        int cutCount = cuts.size();
        int middle = cutCount / 2;
        if (cutCount % 2 == 0) {
            middle--;
        }

        if (cutCount > 1) {
            final ImmutablePoint fNearest = nearest;
            Collections.sort(cuts, new Comparator<ImmutableLineString>() {
                @Override
                public int compare(ImmutableLineString o1, ImmutableLineString o2) {
                    final double dist1 = o1.getStartPoint().distance(fNearest);
                    final double dist2 = o2.getStartPoint().distance(fNearest);
                    return Double.compare(dist1, dist2);
                }
            });
        }

        return cuts.get(middle).getCentroid().getTransformed(polygon.getCoordinateFactory());
    }

    /**
     * This is the plain Euclidean distance in coordinateFactory's units after converting both
     * coordinates. It is not a metre distance.
     */
    public static double getEuklidDistance(Coordinate c1, Coordinate c2, CoordinateFactory coordinateFactory) {
        Coordinate t1 = coordinateFactory.createCoordinate(c1);
        Coordinate t2 = coordinateFactory.createCoordinate(c2);
        double vx = t2.getX() - t1.getX();
        double vy = t2.getY() - t1.getY();
        return Math.sqrt(vx * vx + vy * vy);
    }

    /**
     * A coordinate counts as null when it is missing, lies outside ±180 by ±90 degrees scaled by
     * the factory's getFactor(), or has x or y within ±1 unit of zero in GeoDecimal100
     * coordinates. Points near either axis therefore count as null too.
     */
    public static boolean isNullCoordinate(Coordinate coordinate) {
        boolean b = true;
        if (coordinate != null) {
            GeoDecimal100Factory factory = GeoDecimal100Factory.INSTANCE;
            Coordinate transformed = factory.createCoordinate(coordinate);
            if (MathHelper.between(transformed.getX(), -180 * factory.getFactor(), 180 * factory.getFactor()) &&
                    MathHelper.between(transformed.getY(), -90 * factory.getFactor(), 90 * factory.getFactor()) &&
                    !(MathHelper.between(transformed.getX(), -1, 1) || MathHelper.between(transformed.getY(), -1, 1))) {
                b = false;
            }
        }
        return b;
    }

    /**
     * Same test as isNullCoordinate, applied to the point after transforming it into
     * GeoDecimal100.
     */
    public static boolean isNullPoint(ImmutablePoint point) {
        boolean b = true;
        if (point != null) {
            GeoDecimal100Factory factory = GeoDecimal100Factory.INSTANCE;
            ImmutablePoint transformed = point.getTransformed(factory);
            if (MathHelper.between(transformed.getX(), -180 * factory.getFactor(), 180 * factory.getFactor()) &&
                    MathHelper.between(transformed.getY(), -90 * factory.getFactor(), 90 * factory.getFactor()) &&
                    !(MathHelper.between(transformed.getX(), -1, 1) || MathHelper.between(transformed.getY(), -1, 1))) {
                b = false;
            }
        }
        return b;
    }

    /**
     * A missing envelope accepts everything, while a null corner rejects. The corners are moved
     * into the envelope's factory, and buffer is rescaled by the ratio of that factory's reference
     * scale to GeoDecimal100's. The test is a rectangle overlap with top as the larger y. For an
     * envelope spanning x 10 to 20 with buffer 0, a topLeft x of 25 fails.
     */
    public static boolean isInEnvelope(Coordinate topLeft, Coordinate bottomRight, ImmutablePolygon envelope,
            double buffer) {
        if (envelope != null) {
            if (isNullCoordinate(topLeft) || isNullCoordinate(bottomRight)) {
                return false;
            }
            CoordinateFactory factory = envelope.getCoordinateFactory();
            Coordinate topLeftT = factory.createCoordinate(topLeft);
            Coordinate bottomRightT = factory.createCoordinate(bottomRight);
            buffer = buffer / GeoDecimal100Factory.INSTANCE.getRefScale() * factory.getRefScale();
            double minx = envelope.getMinX() - buffer;
            double maxx = envelope.getMaxX() + buffer;
            double miny = envelope.getMinY() - buffer;
            double maxy = envelope.getMaxY() + buffer;

            if (topLeftT.getX() <= maxx && bottomRightT.getX() >= minx &&
                    topLeftT.getY() >= miny && bottomRightT.getY() <= maxy) {
                return true;
            } else {
                return false;
            }

        }
        return true;
    }

    /**
     * Every vertex of every ring is counted across all parts. The first point of each ring is
     * counted once less, so a closed ring's repeated start counts once. Entries with count 1 are
     * removed, so a vertex shared by two touching squares stays with count 2.
     */
    public static Map<ImmutablePoint, Integer> getMultipleExistingPoints(ImmutablePolygonKind immutablePolygonKind) {
        Map<ImmutablePoint, Integer> map = new HashMap<>();
        List<ImmutablePolygon> polygonList = Collections.emptyList();
        if (immutablePolygonKind instanceof ImmutableMultiPolygon) {
            ImmutableMultiPolygon multi = (ImmutableMultiPolygon) immutablePolygonKind;
            polygonList = multi.getParts();
        } else if (immutablePolygonKind instanceof ImmutablePolygon) {
            polygonList = Collections.singletonList((ImmutablePolygon) immutablePolygonKind);
        }
        for (ImmutablePolygon polygon : polygonList) {
            ImmutablePoint first = null;
            for (ImmutablePoint point : polygon.getShell().getCoordinates()) {
                if (first == null) {
                    first = point;
                }
                Integer count = map.get(point);
                if (count == null) {
                    map.put(point, 1);
                } else {
                    map.put(point, count + 1);
                }
            }
            if (first != null) {
                Integer fCount = map.get(first);
                map.put(first, fCount - 1);
            }
            for (ImmutableLineString hole : polygon.getHoles()) {
                first = null;
                for (ImmutablePoint point : hole.getCoordinates()) {
                    if (first == null) {
                        first = point;
                    }
                    Integer count = map.get(point);
                    if (count == null) {
                        map.put(point, 1);
                    } else {
                        map.put(point, count + 1);
                    }
                }
                if (first != null) {
                    Integer fCount = map.get(first);
                    map.put(first, fCount - 1);
                }
            }
        }
        List<ImmutablePoint> toRemove = new LinkedList<>();
        for (Map.Entry<ImmutablePoint, Integer> entry : map.entrySet()) {
            if (entry.getValue() == 1) {
                toRemove.add(entry.getKey());
            }
        }
        for (ImmutablePoint point : toRemove) {
            map.remove(point);
        }
        return map;
    }

    /**
     * Returns true as soon as any coordinate of any object has a NaN x or y.
     */
    public static boolean checkForNan(Collection<? extends ImmutableGeoObject> geoObjects) {
        for (ImmutableGeoObject geoObject : geoObjects) {
            boolean b = checkForNan(geoObject);
            if (b) {
                return true;
            }
        }
        return false;

    }

    private static boolean checkForNan(ImmutableGeoObject geoObject) {
        List<ImmutablePoint> coordinates = geoObject.getCoordinates();
        for (ImmutablePoint point : coordinates) {
            if (Double.isNaN(point.getX()) || Double.isNaN(point.getY())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null point or a negative tolerance gives false. Equal coordinates match at once. Otherwise
     * the metre distance must not exceed tolerance, so a tolerance of 0 still matches one position
     * expressed in two factories.
     */
    public static boolean areSamePoints(ImmutablePoint p1, ImmutablePoint p2, Double tolerance) {
        if (p1 == null || p2 == null || tolerance < 0) {
            return false;
        }
        return areSamePoints(p1.getCoordinate(), p2.getCoordinate(), tolerance);
    }

    public static boolean areSamePoints(Coordinate c1, Coordinate c2, Double tolerance) {
        if (c1 == null || c2 == null || tolerance < 0) {
            return false;
        }
        return c1.equals(c2) || getDistanceInMeter(c1, c2) <= tolerance;
    }

    /**
     * The base point is found on the whole line. The segment closest to it is then located, and
     * the result is the length before that segment plus the distance from the segment start to the
     * base point. Zero-length segments are skipped without moving pred. For (0,0),(2,0),(2,2) and
     * base (2,1) the result is 2 + 1 = 3.
     */
    public static double getDistanceFromStart(ImmutableLineString lineString, ImmutablePoint point) {
        ImmutablePoint basePoint = lineString.getBasePoint(point, null);
        double minDist = Double.MAX_VALUE;
        double distFromStart = 0;
        double bestDistFromStart = 0;
        Iterator<ImmutablePoint> iter = lineString.getCoordinates().iterator();
        ImmutablePoint pred = iter.next();
        while (iter.hasNext()) {
            ImmutablePoint succ = iter.next();

            if (areSamePoints(pred, succ, 0.0)) {
                continue;
            }
            ImmutableLineString part = createImmutableLineStringByPoints(pred, succ);

            double distFromPart = part.distance(basePoint);

            if (distFromPart < minDist) {
                minDist = distFromPart;
                bestDistFromStart = distFromStart + pred.distance(basePoint);
            }
            distFromStart += part.getLength();
            pred = succ;
        }
        return bestDistFromStart;
    }

    /**
     * The result is the turn at zero from the direction of basePoint to the direction of point,
     * wrapped into -π to π before normalizeAngle. For zero (0,0), base (1,0) and point (0,1) the
     * turn is π/2.
     */
    public static double calculateAngle(ImmutablePoint zero, ImmutablePoint basePoint, ImmutablePoint point) {
        double angleBase = Math.atan2(basePoint.getY() - zero.getY(), basePoint.getX() - zero.getX());
        double anglePoint = Math.atan2(point.getY() - zero.getY(), point.getX() - zero.getX());

        double angle = anglePoint - angleBase;

        if (angle > Math.PI) {
            angle -= 2 * Math.PI;
        } else if (angle < -Math.PI) {
            angle += 2 * Math.PI;
        }
        return normalizeAngle(angle);

    }

    /**
     * Every vertex is converted into coordinateFactory and collected in a HashSet, so duplicates
     * merge and the input order is lost.
     */
    public static Collection<Coordinate> getCoordinatesFromImmutableGeoObjects(
            Collection<? extends ImmutableGeoObject> geoObjects, CoordinateFactory coordinateFactory) {
        Set<Coordinate> coordinates = new HashSet<>();
        for (ImmutableGeoObject immutableGeoObject : geoObjects) {
            List<ImmutablePoint> points = immutableGeoObject.getCoordinates();
            for (ImmutablePoint point : points) {
                coordinates.add(coordinateFactory.createCoordinate(point.getCoordinate()));
            }
        }
        return coordinates;

    }

    /**
     * Parts whose points all coincide are removed. If none are removed, the input is returned as
     * the same object. One surviving part comes back as a polygon and none as null. Kinds other
     * than polygon and multipolygon find no parts and are returned unchanged.
     */
    public static ImmutablePolygonKind removeEmptyPolygon(ImmutablePolygonKind immutablePolygonKind) {
        List<ImmutablePolygon> polygonList = Collections.emptyList();
        if (immutablePolygonKind instanceof ImmutableMultiPolygon) {
            ImmutableMultiPolygon multi = (ImmutableMultiPolygon) immutablePolygonKind;
            polygonList = multi.getParts();
        } else if (immutablePolygonKind instanceof ImmutablePolygon) {
            polygonList = Collections.singletonList((ImmutablePolygon) immutablePolygonKind);
        }
        List<ImmutablePolygon> removed = new ArrayList<>();
        for (ImmutablePolygon polygon : polygonList) {
            if (isEmptyPolygon(polygon)) {
                removed.add(polygon);
            }
        }
        if (removed.isEmpty()) {
            return immutablePolygonKind;
        }
        ImmutablePolygonKind newPolygon = null;
        polygonList = new ArrayList<>(polygonList);
        polygonList.removeAll(removed);
        if (polygonList.size() == 1) {
            newPolygon = polygonList.get(0);
        } else if (polygonList.size() > 1) {
            newPolygon = createImmutableMultiPolygonByParts(immutablePolygonKind.getCoordinateFactory(), polygonList);
        }
        return newPolygon;
    }

    /**
     * A null polygon, an empty coordinate list, or points that all equal the first point count as
     * empty.
     */
    private static boolean isEmptyPolygon(ImmutablePolygon polygon) {
        boolean isEmpty = true;
        if (polygon != null) {
            List<ImmutablePoint> points = polygon.getCoordinates();
            ImmutablePoint pred = null;

            for (ImmutablePoint point : points) {
                if (pred == null) {
                    pred = point;
                }
                if (!point.equals(pred)) {
                    isEmpty = false;
                    break;
                }
            }
        }

        return isEmpty;
    }

    /**
     * Polygon kinds pass through unchanged. A geometry collection is reduced to the union of its
     * polygon parts, and any other type gives null.
     */
    public static ImmutablePolygonKind stripPolygonsFromImmutableGeoCollections(ImmutableGeoObject geoObject) {
        if (geoObject instanceof ImmutablePolygonKind) {
            return (ImmutablePolygonKind) geoObject;
        }
        if (geoObject instanceof ImmutableGeometryCollection) {
            ImmutableGeometryCollection collection = (ImmutableGeometryCollection) geoObject;
            List<ImmutableGeoObject> parts = collection.getParts();
            List<ImmutablePolygonKind> fParts = new ArrayList<>(parts.size());
            for (ImmutableGeoObject o : parts) {
                if (o instanceof ImmutablePolygonKind)
                    fParts.add((ImmutablePolygonKind) o);
            }
            return mergePolygons(fParts);
        }
        return null;
    }

    /**
     * A union that does not produce a polygon kind is ignored and the previous result is kept, so
     * that part drops out of the merge.
     */
    private static ImmutablePolygonKind mergePolygons(List<ImmutablePolygonKind> fParts) {
        if (fParts.isEmpty())
            return null;
        Iterator<ImmutablePolygonKind> iter = fParts.iterator();
        ImmutablePolygonKind result = iter.next();
        while (iter.hasNext()) {
            ImmutableGeoObject subResult = result.union(iter.next());
            if (subResult instanceof ImmutablePolygonKind)
                result = (ImmutablePolygonKind) subResult;
        }
        return result;

    }

    /**
     * Null and invalid geometries are skipped. If no geometry is left, or the collection is null,
     * the result is null. The bounds are read from each geometry as returned and handed to
     * coordinateFactory. The envelope comes from a two-point line through the opposite corners.
     */
    public static ImmutableEnvelope getEnvelope(Collection<? extends ImmutableGeoObject> geoms,
            CoordinateFactory coordinateFactory) {
        if (geoms == null)
            return null;

        Double maxX = null;
        Double maxY = null;
        Double minX = null;
        Double minY = null;
        for (ImmutableGeoObject g : geoms) {
            if (g == null || ((g instanceof ImmutableInvalidGeoObject))) {
                continue;
            }
            double lMaxX = g.getMaxX();
            if (maxX == null || lMaxX > maxX) {
                maxX = lMaxX;
            }

            double lMinX = g.getMinX();
            if (minX == null || lMinX < minX) {
                minX = lMinX;
            }

            double lMaxY = g.getMaxY();
            if (maxY == null || lMaxY > maxY) {
                maxY = lMaxY;
            }


            double lMinY = g.getMinY();
            if (minY == null || lMinY < minY) {
                minY = lMinY;
            }

        }
        if (maxX == null || maxY == null || minX == null || minY == null) {
            return null;
        }
        return ImmutableGeoObjectFactory.createImmutableLineString(
                new Coordinate[] {
                        coordinateFactory.createCoordinate(maxX, maxY),
                        coordinateFactory.createCoordinate(minX, minY)
                }).getEnvelope();
    }
}
