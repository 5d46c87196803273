/*
 * Lets geometry code read an object's point through getImmutablePoint; a null object throws
 * NullPointerException.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.GeomExtractor;

public class LocationObjectGeomExtractor<T extends LocationObject<?>> implements GeomExtractor<T, ImmutablePoint> {

	@Override
	public ImmutablePoint getGeom(T object) {
		return object.getImmutablePoint();
	}
}
