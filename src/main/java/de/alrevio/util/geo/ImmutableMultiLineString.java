/*
 * Wraps a JTS MultiLineString so that it can be handled as a multi-geometry of ImmutableLineString
 * parts. Most behaviour comes from AbstractImmutableMultiGeom. This class only supplies the
 * constructors and the two getInstance variants, which build new instances either empty or from a
 * list of parts.
 */
package de.alrevio.util.geo;

import java.util.List;

import org.ralsarix.math.projection.CoordinateFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.MultiLineString;

/**
 * Immutable version of a {@link MultiLineString}. Do not construct manually. 
 * Use appropriate methods from {@link ImmutableGeoObjectFactory} instead. 
 */
public class ImmutableMultiLineString  extends AbstractImmutableMultiGeom<ImmutableMultiLineString, ImmutableLineString, LineString, MultiLineString> implements ImmutableLineKind {

  /**
   * Should be constructed using {@link ImmutableGeoObjectFactory}
   */
	protected ImmutableMultiLineString(final MultiLineString geometry, final CoordinateFactory coordinateFactory) {
		super(geometry, coordinateFactory);
	}
	
	private ImmutableMultiLineString(final CoordinateFactory coordinateFactory) {
		super(null, coordinateFactory);
	}

	/**
	 * Returns an instance built by the private constructor, which passes a null geometry and keeps
	 * only the coordinate factory.
	 */
	protected ImmutableMultiLineString getInstance(final CoordinateFactory coordinateFactory) {
		return new ImmutableMultiLineString(coordinateFactory);
	}
	
	@Override
	protected ImmutableMultiLineString getInstance(
			CoordinateFactory coordinateFactory,
			List<ImmutableLineString> parts) {
		// Building from parts goes through the factory rather than a constructor.
		return ImmutableGeoObjectFactory.createImmutableMultiLinestring(coordinateFactory, parts);
	}
}
