/*
 * Caches PoiModel holders for delivery locations keyed by an area object plus a calendar date,
 * alongside a string-keyed holder map that callers fill directly and an optional default holder.
 * Dates are reduced to the triple from TimeUtil.getDateTripel, so two times that give the same
 * triple share one entry.
 */
package de.alrevio.peppergis.client.util.distributionorder;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.util.time.TimeUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderDeliveryLocationPoiCache {
	
	private Map<Tupel<AreaObjectModel,Tripel<Integer,Integer,Integer>>,Holder<PoiModel>> areaPoiCache;
	private Map<String,Holder<PoiModel>> poiCache;
	private Holder<PoiModel> defaultPoi;
	
	public DistributionOrderDeliveryLocationPoiCache() {
		areaPoiCache = new HashMap<Tupel<AreaObjectModel,Tripel<Integer,Integer,Integer>>,Holder<PoiModel>>();
		poiCache = new HashMap<String,Holder<PoiModel>>();
	}
	
	/**
	 * Returns null when nothing was put for this area and date triple.
	 */
	public Holder<PoiModel> get(AreaObjectModel areaObj,Date date) {
		
		return areaPoiCache.get(new Tupel<AreaObjectModel, Tripel<Integer, Integer, Integer>>(areaObj, TimeUtil.getDateTripel(date)));
	}
	
	public void put(AreaObjectModel areaObj,Date date,Holder<PoiModel> holder) {
		areaPoiCache.put(new Tupel<AreaObjectModel, Tripel<Integer, Integer, Integer>>(areaObj, TimeUtil.getDateTripel(date)), holder);
	}
	
	/**
	 * Returns the live map, so callers add and read entries on it directly.
	 */
	public Map<String,Holder<PoiModel>> getPoiCache() {
		return poiCache;
	}
	
	/**
	 * Wraps the given poi in a new holder each call; until this is called, getDefaultPoi returns
	 * null.
	 */
	public void setDefaultPoi(PoiModel poi) {
		defaultPoi = new Holder<PoiModel>(poi);
	}
	
	public Holder<PoiModel> getDefaultPoi() {
		return defaultPoi;
	}
}
