/*
 * Stands in for a geometry that cannot be used as valid: it keeps only a string and a coordinate
 * factory. Predicates answer false, operations return this, and measurements return -1. Bounds are
 * 0, derived objects are null, and the three transform methods throw
 * UnsupportedOperationException.
 */
package de.alrevio.util.geo;

import java.awt.geom.AffineTransform;
import java.util.Collections;
import java.util.List;

import org.ralsarix.math.projection.CoordinateFactory;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.IntersectionMatrix;

public class ImmutableInvalidGeoObject extends AbstractImmutableGeoObject {

	/**
	 * Holds whatever string the caller gave; the factory passes a hex WKB string here.
	 */
	private String wkb;

	public ImmutableInvalidGeoObject(CoordinateFactory coordinateFactory, String wkb) {
		super(coordinateFactory);
		this.wkb = wkb;
	}
	
	
	@Override
	public byte[] getWkb() {
		// Returns the bytes of the stored string in the platform default charset, not decoded
		// binary WKB.
		return wkb.getBytes();
	}
	
	@Override
	public String getWkt() {
		// The stored string is returned unchanged, so this is WKB hex text when built by the
		// factory.
		return wkb;
	}
	
	@Override
	public ImmutableInvalidGeoObject snapToGrid(double raster) {
		return this;
	}
	
	@Override
	public AbstractImmutableGeoObject getTransformed(CoordinateFactory coordinateFactory) {
		throw new UnsupportedOperationException("cannot transform invalid object");
	}
	
	@Override
	public AbstractImmutableGeoObject getTransformed(AffineTransform transform) {
		throw new UnsupportedOperationException("cannot transform invalid object");
	}
	
	@Override
	public ImmutableGeoObject getTranslated(double x, double y) {
		throw new UnsupportedOperationException("cannot transform invalid object");
	}

	@Override
	public List<ImmutablePoint> getCoordinates() {
		// No points, so callers such as the collection's point listing add nothing for this
		// object.
		return Collections.emptyList();
	}

	@Override
	public ImmutableGeoObject buffer(double distance, int quadrantSegments,
			int endCapStyle) {
		return this;
	}

	@Override
	public ImmutableGeoObject buffer(double distance, int quadrantSegments) {
		return this;
	}

	@Override
	public ImmutableGeoObject buffer(double distance) {
		return this;
	}

	@Override
	public boolean contains(ImmutableGeoObject g) {
		// Every spatial predicate of this class answers false, so both disjoint and intersects are
		// false for the same pair.
		return false;
	}

	@Override
	public ImmutableGeoObject convexHull() {
		return this;
	}

	@Override
	public boolean coveredBy(ImmutableGeoObject g) {
		return false;
	}

	@Override
	public boolean covers(ImmutableGeoObject g) {
		return false;
	}

	@Override
	public boolean crosses(ImmutableGeoObject g) {
		return false;
	}

	@Override
	public ImmutableGeoObject difference(ImmutableGeoObject other) {
		return this;
	}

	@Override
	public boolean disjoint(ImmutableGeoObject g) {
		return false;
	}

	@Override
	public double distance(ImmutableGeoObject g) {
		// -1 marks the measure as unavailable, since real distances, areas and lengths are never
		// negative.
		return -1d;
	}

	@Override
	public double getArea() {
		return -1d;
	}

	@Override
	public double getLength() {
		return -1d;
	}

	@Override
	public ImmutablePoint getCentroid() {
		return null;
	}

	@Override
	public ImmutableEnvelope getEnvelope() {
		return null;
	}

	@Override
	public ImmutablePoint getInteriorPoint() {
		return null;
	}

	@Override
	public ImmutableGeoObject intersection(ImmutableGeoObject other) {
		return this;
	}

	@Override
	public boolean intersects(ImmutableGeoObject g) {
		return false;
	}

	@Override
	public boolean isSimple() {
		return false;
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public boolean overlaps(ImmutableGeoObject g) {
		return false;
	}

	@Override
	public boolean touches(ImmutableGeoObject g) {
		return false;
	}

	@Override
	public ImmutableGeoObject union(ImmutableGeoObject other) {
		return this;
	}

	@Override
	public boolean within(ImmutableGeoObject g) {
		return false;
	}

	@Override
	public double getMinX() {
		// All four bounds are 0, so this object reports a degenerate box at the origin.
		return 0d;
	}

	@Override
	public double getMaxX() {
		return 0d;
	}

	@Override
	public double getMinY() {
		return 0d;
	}

	@Override
	public double getMaxY() {
		return 0d;
	}

	@Override
	public boolean inBounds(double left, double right, double top, double bottom) {
		// Always false, whatever the bounds, even ones that enclose the origin.
		return false;
	}


	@Override
	public Geometry getGeometryClone(CoordinateFactory factory) {
		// Null here, so a geometry collection built by the factory from parts that include this
		// object gets a null member.
		return null;
	}


	@Override
	public IntersectionMatrix relate(ImmutableGeoObject other) {
		return null;
	}

}
