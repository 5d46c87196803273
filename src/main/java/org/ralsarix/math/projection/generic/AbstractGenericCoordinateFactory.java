/*
 * Base for factories whose conversions are delegated to GeoTools. The constructor decodes the
 * given EPSG code and EPSG:4326 and finds the math transforms in both directions. The two
 * transform methods then apply those transforms to single JTS points. Geo-decimal values are
 * degrees times 100000, so results are scaled up on the way in and down on the way out.
 */
package org.ralsarix.math.projection.generic;

import org.geotools.geometry.jts.JTS;
import org.geotools.referencing.CRS;
import org.geotools.referencing.ReferencingFactoryFinder;
import org.geotools.referencing.factory.epsg.ThreadedHsqlEpsgFactory;
import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.GeoDecimalFactory;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.opengis.geometry.MismatchedDimensionException;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.NoSuchAuthorityCodeException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;

public abstract class AbstractGenericCoordinateFactory extends
		CoordinateFactory {
	private static final long serialVersionUID = -7919887851729059804L;

	static {
		// Any Throwable from registering the EPSG authority is swallowed, so this block cannot
		// stop the class from loading. A problem surfaces only when the constructor decodes a
		// code.
		try {
			// register the ThreadedHsqlEpsgFactory as EPSG authority factory
			ReferencingFactoryFinder
					.addAuthorityFactory(new ThreadedHsqlEpsgFactory());
		} catch (Throwable e) {
		}
	}

	private int epsg;
	private CoordinateReferenceSystem source;
	private CoordinateReferenceSystem geoDecimal;
	private MathTransform toGeoDecimal;
	private MathTransform fromGeoDecimal;

	public AbstractGenericCoordinateFactory(int epsg)
			throws NoSuchAuthorityCodeException, FactoryException {
		this.epsg = epsg;
		source = CRS.decode("EPSG:" + this.epsg);
		geoDecimal = CRS.decode("EPSG:4326");
		// Passing true makes the lookup lenient, so a missing datum shift does not abort
		// construction.
		toGeoDecimal = CRS.findMathTransform(source, geoDecimal, true);
		fromGeoDecimal = CRS.findMathTransform(geoDecimal, source, true);
	}

	@Override
	protected Coordinate transformToGeoDecimal(Coordinate coordinate) {
		try {
			Geometry geo = new GeometryFactory().createPoint(new org.locationtech.jts.geom.Coordinate(
					coordinate.getX(), coordinate.getY()));
			Geometry out = JTS.transform(geo, toGeoDecimal);
			// The point's Y becomes the result's X and its X becomes the result's Y.
			// transformFromGeoDecimal builds its point in the same swapped order, so both
			// directions stay consistent.
			double y = out.getCoordinate().y * 100000d;
			double x = out.getCoordinate().x * 100000d;

			return GeoDecimalFactory.INSTANCE.createCoordinate(y, x);
		} catch (MismatchedDimensionException e) {
			// Checked transform errors are rethrown wrapped in RuntimeException, so callers never
			// handle a checked exception.
			throw new RuntimeException(e);
		} catch (TransformException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected Coordinate transformFromGeoDecimal(Coordinate coordinate) {
		try {
			Geometry geo = new GeometryFactory().createPoint(new org.locationtech.jts.geom.Coordinate(
					coordinate.getY() / 100000d, coordinate.getX() / 100000d));
			Geometry out = JTS.transform(geo, fromGeoDecimal);
			double y = out.getCoordinate().y;
			double x = out.getCoordinate().x;
			return createCoordinate(x, y);
		} catch (MismatchedDimensionException e) {
			throw new RuntimeException(e);
		} catch (TransformException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public int getEpsg() {
		return epsg;
	}

	@Override
	public double getRefScale() {
		return 1d;
	}
}
