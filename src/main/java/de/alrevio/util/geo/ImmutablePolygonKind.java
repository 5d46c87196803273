/*
 * Marker type that extends ImmutableGeoObject with no members of its own; ImmutablePolygon
 * implements it.
 */
package de.alrevio.util.geo;

public interface ImmutablePolygonKind extends ImmutableGeoObject {
}
