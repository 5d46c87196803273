/*
 * Keeps an objection's map position on the parcel the objection refers to, with no copy of its
 * own. Each read or write builds a fresh location wrapper from the factory for that parcel. A
 * write stores the point and fires an UPDATE event with the new and the previous position, so
 * listeners can react.
 */
package de.alrevio.peppergis.client.util.model.objection;

import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.util.AbstractLocationObject;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.util.geo.ImmutablePoint;

import org.ralsarix.model.ValueChangeEvent;

public class ObjectionLocationObject extends AbstractLocationObject<ObjectionModel> {


	public ObjectionLocationObject(ObjectionModel objectionModel) {
		super(objectionModel);
	}

	@Override
	public ImmutablePoint getImmutablePoint() {
		// return the point from the model
		return getImmutablePointFromModel();
	}

	@Override
	public void setRealImmutablePoint(ImmutablePoint point) {
		LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(getModel().getParcel());
		ImmutablePoint old = locationWrapper.getGeoLocation();
		locationWrapper.setGeoLocation(point);
		// The old value is read before the write so that the event can report both positions.
		fireValueChanged(new ValueChangeEvent(this, ValueChangeEvent.Type.UPDATE, point, old, null));
	}

	@Override
	public ImmutablePoint getImmutablePointFromModel() {
		LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(getModel().getParcel());
		return locationWrapper.getGeoLocation();
	}

	

}
