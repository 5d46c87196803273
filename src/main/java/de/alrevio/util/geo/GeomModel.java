package de.alrevio.util.geo;

import org.ralsarix.model.ScalarModel;

/**
 * Model, containing a geometry.
 * 
 * The given geometry has to be <b>immutable</b>!
 * 
 * @param <T> Type of the contained geometry
 * 
 */
public interface GeomModel<T extends ImmutableGeoObject> extends ScalarModel<T>, GeomObject<T> {
	
	
}
