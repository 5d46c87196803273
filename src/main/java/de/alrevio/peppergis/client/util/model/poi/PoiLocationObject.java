/*
 * Keeps a POI's map position on its parcel, reached on each call through a location wrapper from
 * the factory; a POI without a parcel has no position.
 */
package de.alrevio.peppergis.client.util.model.poi;

import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.AbstractLocationObject;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.ImmutablePoint;

import org.ralsarix.model.ValueChangeEvent;

public class PoiLocationObject extends AbstractLocationObject<PoiModel> {

	public PoiLocationObject(PoiModel model) {
		super(model);
	}

	@Override
	public ImmutablePoint getImmutablePoint() {
		// return the point from the model
		return getImmutablePointFromModel();
	}
	
	@Override
	public void setRealImmutablePoint(ImmutablePoint point) {
		ParcelModel parcel = getModel().getParcel();
		ImmutablePoint old = null;
		if(parcel != null) {
			LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(parcel);
			old = locationWrapper.getGeoLocation();
			// Points that GeoUtil treats as the same within tolerance 1 are not written again, but
			// the event below still fires.
			if(!GeoUtil.areSamePoints(point, old, 1d)) {
				locationWrapper.setGeoLocation(point);
			}
		}
		// Also fires when the POI has no parcel; then nothing is stored and the event's old value
		// is null.
		fireValueChanged(new ValueChangeEvent(this, ValueChangeEvent.Type.UPDATE, point, old, null));
	}

	/**
	 * @see de.alrevio.peppergis.client.util.AbstractLocationObject#getImmutablePointFromModel()
	 */
	@Override
	public ImmutablePoint getImmutablePointFromModel() {
		// Returns null when the POI has no parcel or the wrapper reports no location.
		ParcelModel parcel = getModel().getParcel();
		ImmutablePoint point = null;
		if(parcel != null) {
			LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(parcel);
			point = locationWrapper.getGeoLocation();
		}
		return point;
	}	

}
