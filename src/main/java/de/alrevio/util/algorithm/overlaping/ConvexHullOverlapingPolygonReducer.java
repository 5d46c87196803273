/*
 * Fills the abstract reducer's polygon hook with the convex hull of each key's points. The plain
 * factory wraps bare point collections with a null polygon, so every polygon there is a hull. The
 * Pre factory passes through pairs that may already carry a polygon. ignoreInvalidPolygons decides
 * whether a hull that cannot be built drops that key (or that reduction step) or aborts the
 * algorithm with an AlgorithmException.
 */
package de.alrevio.util.algorithm.overlaping;

import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.exception.IllegalPointCountException;
import de.alrevio.util.geo.util.GeoUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.ralsarix.util.algorithm.AlgorithmException;
import org.ralsarix.util.datatypes.Tupel;

public class ConvexHullOverlapingPolygonReducer<T>  extends AbstractOverlapingPolygonReducer<T> {

	private boolean ignoreInvalidPolygons;

	public static <T> ConvexHullOverlapingPolygonReducer<T> createConvexHullOverlapingPolygonReducer(
			Map<T, Collection<ImmutablePoint>> input, int maxDepth, boolean ignoreZeroPoints,
			boolean ignoreInvalidPolygons) {
		Map<T, Tupel<Collection<ImmutablePoint>, ImmutablePolygonKind>> input2 = new HashMap<T, Tupel<Collection<ImmutablePoint>, ImmutablePolygonKind>>();
		for (Map.Entry<T, Collection<ImmutablePoint>> entry : input.entrySet()) {
			// A null polygon makes perform build this key's polygon through createPolygon.
			input2.put(entry.getKey(), new Tupel<Collection<ImmutablePoint>, ImmutablePolygonKind>(entry.getValue(),
					null));
		}
		return new ConvexHullOverlapingPolygonReducer<T>(input2, maxDepth, ignoreZeroPoints, ignoreInvalidPolygons);
	}

	public static <T> ConvexHullOverlapingPolygonReducer<T> createConvexHullOverlapingPolygonReducerPre(
			Map<T, Tupel<Collection<ImmutablePoint>, ImmutablePolygonKind>> input, int maxDepth,
			boolean ignoreZeroPoints, boolean ignoreInvalidPolygons) {
		return new ConvexHullOverlapingPolygonReducer<T>(input, maxDepth, ignoreZeroPoints, ignoreInvalidPolygons);
	}

	protected ConvexHullOverlapingPolygonReducer(Map<T, Tupel<Collection<ImmutablePoint>, ImmutablePolygonKind>> input,
			int maxDepth, boolean ignoreZeroPoints, boolean ignoreInvalidPolygons) {
		super(input, maxDepth, ignoreZeroPoints);
		this.ignoreInvalidPolygons = ignoreInvalidPolygons;
	}

	@Override
	protected ImmutablePolygonKind createPolygon(Object key, Collection<ImmutablePoint> points) throws AlgorithmException {
		try {
			// This is also called for the sub-polygons of an overlap. There, returning null makes
			// that pair's reduction fail instead of dropping a key.
			return GeoUtils.getConvexHull(points);
		} catch (IllegalPointCountException e) {
			if (ignoreInvalidPolygons) {
				return null;
			} else {
				throw new AlgorithmException(e);
			}
		}
	}
	
}
