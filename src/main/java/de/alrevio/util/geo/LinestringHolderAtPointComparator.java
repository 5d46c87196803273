/*
 * Applies the same ordering as the plain line comparator to holders whose getGeom yields the line
 * string. On a copy, each line is oriented to start at the given point, and holders sort by
 * ascending angle from that point to the line's second vertex.
 */
package de.alrevio.util.geo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.ralsarix.math.helper.ComputeTrigonometrics;

public class LinestringHolderAtPointComparator implements Comparator<GeomModel<ImmutableLineString>> {
    private ImmutablePoint point;

    public LinestringHolderAtPointComparator(ImmutablePoint point) {
        this.point = point;
    }

    @Override
    public int compare(GeomModel<ImmutableLineString> first, GeomModel<ImmutableLineString> second) {
        List<ImmutablePoint> coords1 = first.getGeom().getCoordinates();
        List<ImmutablePoint> coords2 = second.getGeom().getCoordinates();
        // Reversal works on a copy so the held geometry's list is untouched; a line with fewer
        // than two vertices fails at get(1).
        if (!coords1.get(0).equals(point)) {
            coords1 = new ArrayList<ImmutablePoint>(coords1);
            Collections.reverse(coords1);
        }
        if (!coords2.get(0).equals(point)) {
            coords2 = new ArrayList<ImmutablePoint>(coords2);
            Collections.reverse(coords2);
        }
        // The origin is read from the first line only, since both lines are expected to start at
        // the same point.
        double xs = coords1.get(0).getX();
        double ys = coords1.get(0).getY();
        double x1 = coords1.get(1).getX();
        double y1 = coords1.get(1).getY();
        double x2 = coords2.get(1).getX();
        double y2 = coords2.get(1).getY();
        double angle1 = ComputeTrigonometrics.normalizeAngle(xs, ys, x1, y1);
        double angle2 = ComputeTrigonometrics.normalizeAngle(xs, ys, x2, y2);
        return Double.valueOf(angle1).compareTo(Double.valueOf(angle2));
    }
}
