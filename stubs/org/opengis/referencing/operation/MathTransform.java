package org.opengis.referencing.operation;

import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.Proj4jException;
import org.locationtech.proj4j.ProjCoordinate;
import org.opengis.referencing.crs.CoordinateReferenceSystem;

/**
 * Stand-in for the GeoTools (OpenGIS) type of that name, which is not served: the transform from
 * one coordinate reference system to another, handed on to proj4j. Coordinates are taken and given
 * in the axis order of their system (latitude first for a geographic one).
 */
public class MathTransform {
	private final CoordinateTransform transform;
	private final boolean swapSource;
	private final boolean swapTarget;

	public MathTransform(CoordinateReferenceSystem source, CoordinateReferenceSystem target) {
		transform = new CoordinateTransformFactory().createTransform(source.getProj(), target.getProj());
		swapSource = source.isLatitudeFirst();
		swapTarget = target.isLatitudeFirst();
	}

	/**
	 * Transforms the point {x, y} in place.
	 */
	public void transform(double[] xy) throws TransformException {
		ProjCoordinate in = swapSource ? new ProjCoordinate(xy[1], xy[0]) : new ProjCoordinate(xy[0], xy[1]);
		ProjCoordinate out = new ProjCoordinate();
		try {
			transform.transform(in, out);
		} catch (Proj4jException e) {
			throw new TransformException("cannot transform " + in, e);
		}
		xy[0] = swapTarget ? out.y : out.x;
		xy[1] = swapTarget ? out.x : out.y;
	}
}
