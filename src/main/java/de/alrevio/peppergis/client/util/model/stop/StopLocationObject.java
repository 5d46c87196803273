/*
 * Places a tour stop on the map using the geo location of the stop's parcel. Reading and writing
 * each build a fresh LocationWrapper for that parcel from the shared factory instance, so this
 * object holds no location of its own.
 */
package de.alrevio.peppergis.client.util.model.stop;

import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.AbstractLocationObject;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.util.geo.ImmutablePoint;

public class StopLocationObject extends AbstractLocationObject<StopModel> {

	/**
	 * The point argument is not stored; reads go through getImmutablePointFromModel and the
	 * parcel.
	 */
	public StopLocationObject(StopModel model, ImmutablePoint imm) {
		super(model);
	}

	@Override
	public ImmutablePoint getImmutablePoint() {
		return getImmutablePointFromModel();
	}

	@Override
	public void setRealImmutablePoint(ImmutablePoint immutablePoint) {
		// Stop hat keine Position, benutze Parcel als Referenz
		LocationWrapper lw = LocationWrapperFactory.INSTANCE.createLocationWrapper(getModel().getParcel());
		// The wrapper is built anew on each call and not kept, so the point goes only as far as
		// the wrapper passes it on for that parcel.
		lw.setGeoLocation(immutablePoint);
	}

	@Override
	public ImmutablePoint getImmutablePointFromModel() {
		// Stop hat keine Position, benutze Parcel als Referenz
		LocationWrapper lw = LocationWrapperFactory.INSTANCE.createLocationWrapper(getModel().getParcel());
		return lw.getGeoLocation();
	}

}
