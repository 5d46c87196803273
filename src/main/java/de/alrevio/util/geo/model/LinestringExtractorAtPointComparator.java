/*
 * Orders objects by the direction in which their line string leaves a shared point, for sorting
 * lines that meet there.
 */
package de.alrevio.util.geo.model;

import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutablePoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.ralsarix.math.helper.ComputeTrigonometrics;

public class LinestringExtractorAtPointComparator<T> implements Comparator<T> {

	private ImmutablePoint point;
	private GeomExtractor<T, ImmutableLineString> extractor;

	public LinestringExtractorAtPointComparator(ImmutablePoint point, GeomExtractor<T, ImmutableLineString> extractor) {
		this.point = point;
		this.extractor = extractor;
	}

	@Override
	public int compare(T o1, T o2) {
		List<ImmutablePoint> p1 = extractor.getGeom(o1).getCoordinates();
		List<ImmutablePoint> p2 = extractor.getGeom(o2).getCoordinates();
		// A line that does not start at the point is copied and then reversed, so the extractor's
		// list is never modified. For example, with A as the point, [B, A] becomes [A, B].
		if (!p1.get(0).equals(point)) {
			p1 = new ArrayList<>(p1);
			Collections.reverse(p1);
		}
		if (!p2.get(0).equals(point)) {
			p2 = new ArrayList<>(p2);
			Collections.reverse(p2);
		}
		
		// The origin comes from the first line only, and each line's second vertex gives its
		// direction, so every line needs at least two coordinates.
		double x = p1.get(0).getX();
		double y = p1.get(0).getY();

		double x1 = p1.get(1).getX();
		double y1 = p1.get(1).getY();

		double x2 = p2.get(1).getX();
		double y2 = p2.get(1).getY();

		double p1norm = ComputeTrigonometrics.normalizeAngle(x, y, x1, y1);
		double p2norm = ComputeTrigonometrics.normalizeAngle(x, y, x2, y2);

		// Double.compareTo gives a total order, with NaN above all values and -0.0 below 0.0.
		return Double.valueOf(p1norm).compareTo(p2norm);
	}

}
