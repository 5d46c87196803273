package de.alrevio.util.geo;

/**
 * common interface for objects, which may be converted to an line 
 *
 */
public interface ImmutableLineKind extends ImmutableGeoObject {

}
