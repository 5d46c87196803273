package org.geotools.geometry.jts;

import org.locationtech.jts.geom.CoordinateSequence;
import org.locationtech.jts.geom.CoordinateSequenceFilter;
import org.locationtech.jts.geom.Geometry;
import org.opengis.geometry.MismatchedDimensionException;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;

/**
 * Stand-in for the GeoTools class of that name, which is not served: applies a transform to every
 * coordinate of a JTS geometry.
 */
public final class JTS {
	private JTS() {
	}

	/**
	 * Returns a transformed copy; the given geometry is left as it is. Only x and y are transformed.
	 */
	public static Geometry transform(Geometry geometry, final MathTransform transform)
			throws MismatchedDimensionException, TransformException {
		Geometry copy = geometry.copy();
		final TransformException[] failure = new TransformException[1];
		copy.apply(new CoordinateSequenceFilter() {
			@Override
			public void filter(CoordinateSequence seq, int i) {
				double[] xy = { seq.getX(i), seq.getY(i) };
				try {
					transform.transform(xy);
				} catch (TransformException e) {
					failure[0] = e;
					return;
				}
				seq.setOrdinate(i, CoordinateSequence.X, xy[0]);
				seq.setOrdinate(i, CoordinateSequence.Y, xy[1]);
			}

			@Override
			public boolean isDone() {
				return failure[0] != null;
			}

			@Override
			public boolean isGeometryChanged() {
				return true;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
		return copy;
	}
}
