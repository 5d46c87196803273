/*
 * Single-method predicate that decides whether an item of type S matches.
 */
package de.alrevio.util.geo.model;

public interface GeoObjectBucketsFilter<S> {

	boolean matches(S item);

}
