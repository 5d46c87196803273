package de.alrevio.util.geo.model;

import de.alrevio.util.geo.ImmutableGeoObject;

import java.util.Collection;

import org.ralsarix.math.projection.Coordinate;

/**
 * Supplies the objects for the rectangle between two corners.
 */
public interface BucketsFetchCallback<S, T extends ImmutableGeoObject> {

    /**
     * @return the objects fetched for the area between the given corners
     */
    Collection<S> fetch(Coordinate bottomLeft, Coordinate topRight);
}
