/*
 * Callback that fetches the objects inside a rectangle given by two coordinates and within a time
 * window between two dates.
 */
package de.alrevio.util.geo.model.time;

import de.alrevio.util.geo.ImmutableGeoObject;

import java.util.Collection;
import java.util.Date;

import org.ralsarix.math.projection.Coordinate;

public interface TimeBasedBucketsFetchCallback<S, T extends ImmutableGeoObject> {

	Collection<S> fetch(Coordinate p1, Coordinate p2, Date after, Date before);

}
