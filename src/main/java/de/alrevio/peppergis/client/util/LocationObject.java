/*
 * An observable, comparable object that ties a model of type T to a map point.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.ValueChangeObservable;
import de.alrevio.util.geo.ImmutablePoint;

public interface LocationObject<T extends Model> extends ValueChangeObservable,
		Comparable<LocationObject<T>> {

	ImmutablePoint getImmutablePoint();

	void setRealImmutablePoint(ImmutablePoint immutablePoint);

	T getModel();

}
