/*
 * Static helpers for plane angles and for distances on the earth's surface. Angles are brought
 * into 0 to 2π, and distances use the spherical law of cosines after both points are converted to
 * WGS84.
 */
package org.ralsarix.math.helper;

import java.util.List;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.Wgs84Factory;

/**
 * Utility with functionality for trigonometrical calculations
 */
public class ComputeTrigonometrics {

    /**
     * Adds or subtracts 2π until the angle lies in [0, 2π], so -π/2 becomes 3π/2. With boundZero
     * false, a result of 0 becomes 2π.
     */
    public static double normalizeAngle(double angle, boolean boundZero)
    {
        while (angle > 2f * Math.PI) {
            angle -= 2f * Math.PI;
        }
        while (angle < 0) {
            angle += 2f * Math.PI;
        }
        if ((angle == 0) && !boundZero) {
            angle = 2f * Math.PI;
        }
        return angle;
    }

    public static double normalizeAngle(double angle)
    {
        return normalizeAngle(angle, true);
    }

    /**
     * Gives the direction from (x, y) to (x0, y0). For example, (0, 0) to (0, -1) gives -π/2,
     * which is returned as 3π/2.
     */
    public static double normalizeAngle(double x, double y, double x0, double y0)
    {
        return normalizeAngle(Math.atan2(y0 - y, x0 - x), true);
    }

    /**
     * Gives the counterclockwise turn from the ray towards (x0, y0) to the ray towards (x1, y1),
     * both drawn from (x, y).
     */
    public static double angleBetween(double x, double y, double x0, double y0, double x1, double y1)
    {
        double phi0 = Math.atan2(y0 - y, x0 - x);
        double phi1 = Math.atan2(y1 - y, x1 - x);
        return normalizeAngle(phi1 - phi0);
    }

    private static double deg2rad(double angle)
    {
        return angle * Math.PI / 180.0;
    }

    private static double rad2deg(double angle)
    {
        return angle * 180.0 / Math.PI;
    }

    public static double getSphericalDistance(Coordinate from, Coordinate to)
    {
        double distance = 0;
        from = Wgs84Factory.INSTANCE.createCoordinate(from);
        to = Wgs84Factory.INSTANCE.createCoordinate(to);

        double fromB = from.getY();
        double fromL = from.getX();
        double latFrom = deg2rad(fromB);
        double lonFrom = deg2rad(fromL);
        double toB = to.getY();
        double toL = to.getX();
        double latTo = deg2rad(toB);
        double lonTo = deg2rad(toL);

        double dsB1 = Math.sin(latFrom);
        double dsB2 = Math.sin(latTo);
        double dcB1 = Math.cos(latFrom);
        double dcB2 = Math.cos(latTo);
        double dcL = Math.cos(lonTo - lonFrom);
        // The acos argument is clamped to [-1, 1] because rounding can push it just outside. Two
        // equator points 1 degree apart give 1° in radians, rad2deg turns that into 111.12 km, and
        // 111120 m is returned.
        double metersPerDegree = 111.11999998974001;
        // great-circle distance in kilometres, converted to metres below
        double kilometres = ComputeTrigonometrics.rad2deg(metersPerDegree
                * Math.acos(Math.max(-1, Math.min(1, dsB1 * dsB2 + dcB1 * dcB2 * dcL))));
        distance = kilometres * 1000;

        return distance;
    }

    /**
     * Sums the distances between consecutive coordinates, so an empty or one-element list gives 0.
     */
    public static Double getSphericalLength(List<Coordinate> coords)
    {
        Coordinate lastcoord = null;
        double length = 0;
        for (Coordinate coordinate : coords) {
            if (lastcoord != null) {
                length += ComputeTrigonometrics.getSphericalDistance(lastcoord, coordinate);
            }
            lastcoord = coordinate;
        }
        return length;
    }
}
