package org.geotools.referencing;

import org.locationtech.proj4j.Proj4jException;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.NoSuchAuthorityCodeException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;

/**
 * Stand-in for the GeoTools class of that name, which is not served: decodes EPSG codes and finds
 * the transforms between them through proj4j.
 */
public final class CRS {
	private CRS() {
	}

	/**
	 * Decodes a code such as "EPSG:4326"; geographic systems keep the EPSG axis order, latitude
	 * first.
	 */
	public static CoordinateReferenceSystem decode(String code) throws NoSuchAuthorityCodeException,
			FactoryException {
		return ReferencingFactoryFinder.getEpsgFactory().createCoordinateReferenceSystem(code);
	}

	/**
	 * proj4j leaves out a datum shift it has no parameters for, as a lenient search does; the
	 * callers always ask leniently.
	 */
	public static MathTransform findMathTransform(CoordinateReferenceSystem source,
			CoordinateReferenceSystem target, boolean lenient) throws FactoryException {
		try {
			return new MathTransform(source, target);
		} catch (Proj4jException e) {
			throw new FactoryException("no transform from " + source.getProj() + " to " + target.getProj(), e);
		}
	}
}
