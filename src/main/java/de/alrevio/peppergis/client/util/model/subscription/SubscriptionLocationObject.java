/*
 * Places a subscription on the map using the geometry of its parcel on the date given by the area
 * object provider. Each read or write looks the parcel up again through SubscriptionModelUtil, so
 * a change of the provider's date can move the point. When there is no parcel for that date, reads
 * return null and writes are dropped.
 */
package de.alrevio.peppergis.client.util.model.subscription;

import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.util.AbstractLocationObject;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.util.geo.ImmutablePoint;

public class SubscriptionLocationObject extends AbstractLocationObject<SubscriptionModel> {

	/**
	 * Asked for its date on every parcel lookup, so it must be non-null before any point is read
	 * or set.
	 */
	private ParcelFilterableMarkerRenderer.AreaObjectProvider	areaObjectProvider;

	public SubscriptionLocationObject(SubscriptionModel model, ParcelFilterableMarkerRenderer.AreaObjectProvider areaObjectProvider) {
		super(model);

		this.areaObjectProvider = areaObjectProvider;
	}

	@Override
	public void setRealImmutablePoint(ImmutablePoint immutablePoint) {
		ParcelModel pm = getParcel();
		// Needs a parcel to exist for the provider's date. If none is found, pm is null and the
		// point is not stored.
		if (pm != null) {
			pm.setGeom(immutablePoint);
		}
	}

	@Override
	public ImmutablePoint getImmutablePoint() {

		ParcelModel pm = getParcel();
		// Null here means no parcel matched the provider's current date.
		return pm == null ? null : pm.getGeom();
		
	}

	public ParcelModel getParcel() {
		return SubscriptionModelUtil.getParcelForSubscription(getModel(),areaObjectProvider.getDate(),false,false);
	}

	@Override
	public ImmutablePoint getImmutablePointFromModel() {
		// The model point and the displayed point are the same here; both come from the parcel
		// geometry.
		return getImmutablePoint();
	}

}
