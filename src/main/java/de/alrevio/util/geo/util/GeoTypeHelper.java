package de.alrevio.util.geo.util;

import de.alrevio.util.geo.GeomObject;
import de.alrevio.util.geo.ImmutableGeoObject;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

/**
 * Wrapping helper methods for exchanging GeomObjects and ImmutableGeoObjects.
 */
public class GeoTypeHelper {

	/**
	 * Get collection of {@link ImmutableGeoObject} from a given
	 * {@link ImmutableGeoObject}.
	 */
	public static Collection<ImmutableGeoObject> getGeoObjects(final ImmutableGeoObject object) {
		// Returns an immutable one-element collection.
		return Collections.singleton(object);
	}

	/**
	 * Get collection of {@link ImmutableGeoObject} from a given
	 * {@link GeomObject} of ImmutableGeoObjects.
	 */
	public static Collection<ImmutableGeoObject> getGeoObjects(final GeomObject<ImmutableGeoObject> object) {
		// Only the wrapped geometry is kept, not the GeomObject.
		return Collections.singleton(object.getGeom());
	}

	/**
	 * Get collection of {@link ImmutableGeoObject} from a given
	 * Objects-Array with nested {@link ImmutableGeoObject GeoObjects} or {@link GeomObject GeomObjects}.
	 */
	public static Collection<ImmutableGeoObject> getGeoObjects(final Object[] objects) {
		// Arrays.asList is a view on the array and is only read here.
		return getGeoObjects(Arrays.asList(objects));
	}

	/**
	 * Get collection of {@link ImmutableGeoObject} from a given
	 * Objects-List with nested {@link ImmutableGeoObject GeoObjects} or {@link GeomObject GeomObjects}.
	 */
	public static Collection<ImmutableGeoObject> getGeoObjects(final Collection<?> objects) {
		// Keeps input order. Nulls and elements of any other type are skipped without error. An
		// object that is both types is added itself, not its getGeom.
		final Collection<ImmutableGeoObject> result = new LinkedList<ImmutableGeoObject>();
		for (final Object object : objects) {
			if (object instanceof ImmutableGeoObject) {
				result.add((ImmutableGeoObject) object);
			} else if (object instanceof GeomObject<?>) {
				result.add(((GeomObject<? extends ImmutableGeoObject>) object).getGeom());
			}
		}
		return result;
	}

}
