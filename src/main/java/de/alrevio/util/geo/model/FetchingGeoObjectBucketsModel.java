/*
 * Adds to GeoObjectBucketsModel a setter for the callback that supplies the elements of buckets
 * not yet loaded.
 */
package de.alrevio.util.geo.model;

import de.alrevio.util.ValueChangeObservable;
import de.alrevio.util.geo.ImmutableGeoObject;

public interface FetchingGeoObjectBucketsModel<S extends ValueChangeObservable, T extends ImmutableGeoObject> extends GeoObjectBucketsModel<S, T> {

	void setFetchCallback(BucketsFetchCallback<S, T> callback);
}
