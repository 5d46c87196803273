/*
 * Wraps a JTS MultiPolygon as a multi-geometry of ImmutablePolygon parts on top of
 * AbstractImmutableMultiGeom. Buffering is done one part at a time, and the buffered results are
 * then folded together with union into a single polygon kind. Equality, hashing and the string
 * form are all derived from the list returned by getParts, so two instances match only when their
 * parts match in order.
 */
package de.alrevio.util.geo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.ralsarix.math.projection.CoordinateFactory;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Polygon;

/**
 * Immutable version of a {@link MultiPolygon}. Do not construct manually. 
 * Use appropriate methods from {@link ImmutableGeoObjectFactory} instead. 
 */
public class ImmutableMultiPolygon extends AbstractImmutableMultiGeom<ImmutableMultiPolygon, ImmutablePolygon, Polygon, MultiPolygon> implements ImmutablePolygonKind {

  /**
   * Should be constructed using {@link ImmutableGeoObjectFactory}
   */
	protected ImmutableMultiPolygon(final MultiPolygon geometry, final CoordinateFactory coordinateFactory) {
		super(geometry, coordinateFactory);
	}
	
	private ImmutableMultiPolygon(final CoordinateFactory coordinateFactory) {
		super(null, coordinateFactory);
	}

	protected ImmutableMultiPolygon getInstance(final CoordinateFactory coordinateFactory) {
		return new ImmutableMultiPolygon(coordinateFactory);
	}
	
	@Override
	protected ImmutableMultiPolygon getInstance(
			CoordinateFactory coordinateFactory,
			List<ImmutablePolygon> parts) {
		return ImmutableGeoObjectFactory.createImmutableMultiPolygonByParts(coordinateFactory, parts);
	}
	
	/**
	 * All three buffer overloads use the same pattern: each part is buffered with the same
	 * arguments and cast back to ImmutablePolygonKind, then union merges the results.
	 */
	@Override
	public ImmutablePolygonKind buffer(double distance) {
		List<ImmutablePolygon> parts = getParts();
		List<ImmutablePolygonKind> bufparts = new ArrayList<>(parts.size());
		for (ImmutablePolygonKind polygon: parts) {
			bufparts.add((ImmutablePolygonKind)polygon.buffer(distance));
		}
		return union(bufparts);
	}

	@Override
	public ImmutablePolygonKind buffer(double distance, int quadrantSegments) {
		List<ImmutablePolygon> parts = getParts();
		List<ImmutablePolygonKind> bufparts = new ArrayList<>(parts.size());
		for (ImmutablePolygonKind polygon: parts) {
			bufparts.add((ImmutablePolygonKind)polygon.buffer(distance, quadrantSegments));
		}
		return union(bufparts);
	}

	@Override
	public ImmutablePolygonKind buffer(double distance, int quadrantSegments, int endCapStyle) {
		List<ImmutablePolygon> parts = getParts();
		List<ImmutablePolygonKind> bufparts = new ArrayList<>(parts.size());
		for (ImmutablePolygonKind polygon: parts) {
			bufparts.add((ImmutablePolygonKind)polygon.buffer(distance, quadrantSegments, endCapStyle));
		}
		return union(bufparts);
	}

	/**
	 * An empty list returns this unchanged, so a multipolygon with no parts buffers to itself.
	 */
	private ImmutablePolygonKind union(List<ImmutablePolygonKind> bufparts) {
		if (bufparts.isEmpty()) {
			return this;
		} else {
			// Folds left over the buffered parts, so for three parts A, B and C the result is (A
			// union B) union C. A single part is returned as it is.
			Iterator<ImmutablePolygonKind> bufpartsIter = bufparts.iterator();
			ImmutablePolygonKind poly = bufpartsIter.next();
			while (bufpartsIter.hasNext()) {
				// Each union result is cast back to ImmutablePolygonKind before the next step.
				poly = (ImmutablePolygonKind) poly.union(bufpartsIter.next());
			}
			return poly;
		}
	}
	
	@Override
  public String toString() {
 		ToStringBuilder toStringBuilder = new ToStringBuilder(this);
		List<ImmutablePolygon> parts = getParts();
		int count = 0;
		for (ImmutablePolygon polygon: parts) {
			// Labels parts by their position, so the first part is part_0 and the second is
			// part_1.
			toStringBuilder.append("part_" + count, polygon);
			count++;
		}
		return toStringBuilder.toString();
	}

	@Override
  public boolean equals(final Object obj) {
		if (obj instanceof ImmutableMultiPolygon) {
			ImmutableMultiPolygon other = (ImmutableMultiPolygon)obj;
			// Compares the two part lists with equals, so the same polygons in a different order
			// do not count as equal.
			return new EqualsBuilder()
				.append(getParts(), other.getParts())
				.isEquals();
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode() {
  	// Hashes the same part list that equals compares, which keeps hashCode consistent with equals.
  	return new HashCodeBuilder()
	  	.append(getParts())
	  	.toHashCode();
	}

}
