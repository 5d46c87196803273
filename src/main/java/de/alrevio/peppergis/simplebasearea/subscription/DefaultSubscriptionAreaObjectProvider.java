/*
 * Looks up the area object for each subscription by wrapping a parcel area object provider and
 * using that provider's date. The single-subscription call passes straight through to
 * SubscriptionModelUtil.getAreaObject. The batch call groups subscriptions by area layer and finds
 * each subscription's parcel. It then resolves all parcels of one layer in a single
 * ParcelModelUtil.getAreaObjects call and maps the areas back to the subscriptions. When the date
 * falls on the current day, the parcels are first handed together to
 * ParcelModelImpl.attachAAreaObjectParcelRels.
 */
package de.alrevio.peppergis.simplebasearea.subscription;

import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.util.time.TimeUtil;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class DefaultSubscriptionAreaObjectProvider implements SubscriptionFilterableMarkerRenderer.SubscriptionAreaObjectProvider {
	
	/**
	 * Wrapped provider; it supplies the date and is passed on to every area lookup.
	 */
	private ParcelFilterableMarkerRenderer.AreaObjectProvider areaObjectProvider;

	public DefaultSubscriptionAreaObjectProvider(ParcelFilterableMarkerRenderer.AreaObjectProvider areaObjectProvider) {
		this.areaObjectProvider = areaObjectProvider;
	}

	@Override
	public ParcelFilterableMarkerRenderer.AreaObjectProvider getAreaObjectProvider() {
		return this.areaObjectProvider;
	}

	@Override
	public Date getDate() {
		// May be null; only the batch method replaces a null date with the current time, while the
		// single lookup passes it on as returned.
		return this.areaObjectProvider.getDate();
	}

	@Override
	public AreaObjectModel getAreasForSubscription(SubscriptionModel subscription) {
		// The two false flags are passed unchanged, the same as in the parcel lookups of the batch
		// method.
		return SubscriptionModelUtil.getAreaObject(subscription, getDate(), areaObjectProvider, false, false);
	}

	@Override
	public Map<SubscriptionModel, AreaObjectModel> getAreasForSubscriptions(
			Collection<SubscriptionModel> subscriptions) {
		Date date = getDate();
		// A null date falls back to now, so the same-day check below is then always true.
		if (date == null) {
			date = new Date();
		}
		// Effectively final copy so the lambdas below can capture the resolved date.
		final Date fDate = date;
		if (TimeUtil.isSamedDay(date, new Date())) {
			// A set, so a parcel shared by several subscriptions is passed only once; the cast
			// requires the lookup to return ParcelModelImpl instances, or a ClassCastException is
			// thrown.
			Set<ParcelModelImpl> parcels = new HashSet<>();
			subscriptions.forEach(s -> {
				ParcelModelImpl parcel = (ParcelModelImpl) SubscriptionModelUtil.getParcelForSubscription(s, fDate, false, false);
				if (parcel != null) {
					parcels.add(parcel);
				}
			});
			ParcelModelImpl.attachAAreaObjectParcelRels(parcels);
		}

		// Buckets subscriptions by layer, so each layer needs only one bulk area lookup;
		// subscriptions with a null layer share one bucket.
		Map<AreaLayerModel, Collection<SubscriptionModel>> layerMap = new HashMap<>();
		subscriptions.forEach(s -> {
			AreaLayerModel layer = s.getAreaLayer();
			Collection<SubscriptionModel> ss = layerMap.get(layer);
			if (ss == null) {
				ss = new LinkedList<>();
				layerMap.put(layer, ss);
			}
			ss.add(s);
		});

		Map<SubscriptionModel, AreaObjectModel> result = new HashMap<>();

		layerMap.forEach((l, c) -> {
			Map<SubscriptionModel, ParcelModel> parcelMap = new HashMap<>();
			c.forEach(s -> {
				ParcelModel parcel = SubscriptionModelUtil.getParcelForSubscription(s, fDate, false, false);
				if (parcel != null) {
					parcelMap.put(s, parcel);
				}
			});
			Map<ParcelModel, AreaObjectModel> areaMap = ParcelModelUtil.getAreaObjects(parcelMap.values(), l, fDate, areaObjectProvider);
			// Subscriptions without a parcel, or whose parcel has no area in areaMap, are left
			// out, so the result can be smaller than the input. For example, two subscriptions on
			// the same parcel both map to that parcel's area.
			c.forEach(s -> {
				ParcelModel parcel = parcelMap.get(s);
				if (parcel != null) {
					AreaObjectModel area = areaMap.get(parcel);
					if (area != null) {
						result.put(s, area);
					}
				}
			});
		});

		return result;
	}

}
