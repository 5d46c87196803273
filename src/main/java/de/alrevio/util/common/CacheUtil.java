/*
 * Maps coordinates to grid cells of a given width and height, naming each cell by the lower corner
 * it snaps to. Inputs are first converted through the shared FACTORY, so cells are computed in
 * that coordinate system. getCacheBuckets collects every cell a box touches by repeatedly calling
 * the private snapping method.
 */
package de.alrevio.util.common;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.GeoDecimalFactory;
import org.ralsarix.util.datatypes.Tupel;

public class CacheUtil {

	/**
	 * These are mutable statics shared by all callers; reassigning FACTORY changes the coordinate
	 * system of every later bucket.
	 */
	public static CoordinateFactory FACTORY = GeoDecimalFactory.INSTANCE;
	public static Integer DEFAULTWIDTH = 50;
	public static Integer DEFAULTHEIGHT = 50;

	public static Tupel<Integer, Integer> getCacheBucket(Coordinate coord, int width, int height) {
		Coordinate coordGeoDecimal = FACTORY.createCoordinate(coord);
		return getCacheBucket(coordGeoDecimal.getX(), coordGeoDecimal.getY(), width, height);
	}

	public static Collection<Tupel<Integer, Integer>> getCacheBuckets(Coordinate topLeft, Coordinate bottomRight,
			int width, int height) {
		Set<Tupel<Integer, Integer>> cacheBuckets = new HashSet<Tupel<Integer, Integer>>();
		Coordinate topLeftConv = FACTORY.createCoordinate(topLeft);
		Coordinate bottomRightConv = FACTORY.createCoordinate(bottomRight);
		// Spans the box from the snapped lower edge plus one so the partial cells at both edges are
		// included. For example, x from 10 to 120 with width 50 gives (120-0)/50+1 = 3 columns.
		int xSize = ((int) Math.ceil(bottomRightConv.getX() - Math.floor(topLeftConv.getX() / width) * width)) / width + 1;
		int ySize = ((int) Math.ceil(topLeftConv.getY() - Math.floor(bottomRightConv.getY() / height) * height)) / height + 1;
		// Steps start at the top-left x and the bottom-right y, so y grows upward here; the Set
		// merges steps that land in the same cell.
		for (int x = 0; x < xSize; x++) {
			for (int y = 0; y < ySize; y++) {
				cacheBuckets.add(getCacheBucket(topLeftConv.getX() + x * width, 
						bottomRightConv.getY() + y * height, width, height));
			}
		}
		return cacheBuckets;
	}

	/**
	 * Snaps to the multiple at or below the value, so x 123 with width 50 gives 100 and x -30
	 * gives -50. A negative size snaps one cell lower (x 70 with width -50 gives 0), and a size of
	 * 0 gives 0.
	 */
	private static Tupel<Integer, Integer> getCacheBucket(double x, double y, int width, int height) {
		Double d1 = .0;
		if (width > 0)
			d1 = Math.floor(x / width) * width;
		else if (width < 0)
			d1 = Math.floor(x / -width) * -width + width;

		Double d2 = .0;
		if (height > 0)
			d2 = Math.floor(y / height) * height;
		else if (height < 0)
			d2 = Math.floor(y / -height) * -height + height;

		return new Tupel<Integer, Integer>(d1.intValue(), d2.intValue());
	}
}
