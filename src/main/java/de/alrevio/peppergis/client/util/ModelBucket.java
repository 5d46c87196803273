/*
 * A cache of POIs, customers and area delivery schedules, fetched through the callers of the
 * ModelEnviroment given at construction. Each bulk load method fills its map with one remote call.
 * The single getters check the map first and otherwise make one fetch whose result is stored,
 * though a stored null is fetched again on the next call. loadForAreaPoi collects POI and customer
 * numbers from area attributes across a time window, loads both kinds, then stores the schedules.
 * The maps are plain HashMaps that are never cleared here.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.CustomerModelImpl;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.interfaces.AreaScheduleResultModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.util.time.LocalDay;
import de.alrevio.util.time.TimeUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class ModelBucket {
	
	private ModelEnviroment modelEnviroment;
	
	/**
	 * The key is number plus type, so one POI number with two types gives two separate entries.
	 */
	private Map<Tupel<String,PoiType>, PoiModel> poiCache = new HashMap<Tupel<String,PoiType>, PoiModel>();
	private Map<String, CustomerModel> customerCache = new HashMap<String, CustomerModel>();
	/**
	 * The value is a Holder, so a schedule whose deliverer is null is still stored as a non-null
	 * entry, unlike a day with no schedule at all.
	 */
	private Map<Tripel<AreaObjectModel,DeliveryRoundModel,LocalDay>, Holder<AreaDelivererModel>> scheduleCache = new HashMap<Tripel<AreaObjectModel,DeliveryRoundModel,LocalDay>, Holder<AreaDelivererModel>>();
	
	public ModelBucket(ModelEnviroment modelEnviroment) {
		this.modelEnviroment = modelEnviroment;
	}
	
	/**
	 * Fetched POIs overwrite any cached entry with the same number and type.
	 */
	public void loadPois(Collection<String> numbers) {
		modelEnviroment
			.getAllCaller().getBaseCaller()
			.fetchPoiByNumbers(numbers)
			.forEach(o -> {
				Tupel<String,PoiType> key = new Tupel<String,PoiType>(o.getPoiNumber(), o.getPoiType());
				poiCache.put(key, o);
			});
	}
	
	public PoiModel getPoi(String number, PoiType type, PoiModel callback) {
		PoiModel result = poiCache.get(new Tupel<String,PoiType>(number, type));
		if (result == null) {
			result = modelEnviroment
					.getAllCaller().getBaseCaller()
					.fetchPoiByNumberAndType(number, type); 
			Tupel<String,PoiType> key = new Tupel<String, PoiType>(number, type);
			poiCache.put(key, result);
		}
		// The callback is returned when neither the cache nor the fetch finds a POI. The null is
		// still put into the map, and get returns null for it, so the next call fetches again.
		return result == null ? callback : result;
	}
	
	/**
	 * This is not cached; the tour caller is asked on every call.
	 */
	public PoiModel getDefaultPoi() {
		return modelEnviroment.getAllCaller().getTourCaller().getDefaultPoi();
	}

	public void loadCustomers(Collection<String> numbers) {
		modelEnviroment
			.getAllCaller().getCustomerSearchCaller()
			.getCustomersByNumber(numbers)
			.forEach(o -> {
				String key = o.getCustomerNumber();
				customerCache.put(key, o);
			});
		// attachLocations runs over every cached customer, not only the ones just loaded.
		CustomerModelImpl.attachLocations(customerCache.values());
	}
	
	public CustomerModel getCustomer(String number) {
		CustomerModel result = customerCache.get(number);
		if (result == null) {
			Collection<CustomerModel> customers = 
					modelEnviroment .getAllCaller().getCustomerSearchCaller().getCustomerByNumber(number);
			// Takes the first customer returned, or null when the collection is empty. Unlike
			// loadCustomers, this path does not call attachLocations.
			result = customers.isEmpty() ? null : customers.iterator().next();
			customerCache.put(number, result);
		}
		return result;
	}

	public void loadSchedules(Collection<AreaObjectModel> areas, Tupel<Date,Date> timeWindow) {
		TourCaller tourCaller = modelEnviroment.getAllCaller().getTourCaller();
		// The time window is passed to the tour caller as the "startTime" and "endTime"
		// parameters.
		Map<String,Object> paras = new HashMap<String,Object>();
		paras.put("startTime", timeWindow.getElement1());
		paras.put("endTime", timeWindow.getElement2());
		loadSchedules(areas, tourCaller.fetchAreaSchedules(areas, paras, modelEnviroment));
	}
	
	/**
	 * The area comes from the map key's area id, looked up among the given areas; an id not among
	 * them yields a null area in the cache key. The day comes from each schedule's planned start
	 * time. A later schedule for the same area, round and day overwrites an earlier one.
	 */
	public void loadSchedules(Collection<AreaObjectModel> areas, AreaScheduleResultModel result) {
		Map<Tupel<Long,LocalDay>, Collection<AreaTourScheduleModel>> scheduleMap = result.getScheduleMap();
		Map<Long,AreaObjectModel> modelMap = new HashMap<Long, AreaObjectModel>();
		areas.forEach(a -> modelMap.put(a.getId(), a));
		scheduleMap.forEach((t,c) -> 
			c.forEach(o -> {
				AreaObjectModel a = modelMap.get(t.getElement1());
				DeliveryRoundModel dr = o.getDeliveryRound().getDeliveryRound();
				LocalDay d = new LocalDay(o.getPlannedStartTime());
				scheduleCache.put(new Tripel<AreaObjectModel, DeliveryRoundModel, LocalDay>(a,dr,d), new Holder<AreaDelivererModel>(o.getDeliverer()));
			})
		);
	}

	/**
	 * A null date returns null at once. A null result means no schedule is known, while a Holder
	 * that holds null means a schedule with no deliverer.
	 */
	public Holder<AreaDelivererModel> findDeliverer(AreaObjectModel area, DeliveryRoundModel dr, Date date, boolean load) {
		if(date == null)
			return null;
		Holder<AreaDelivererModel> result = scheduleCache.get(new Tripel<AreaObjectModel, DeliveryRoundModel, LocalDay>(area, dr, new LocalDay(date)));
		// On a miss with load set, schedules are fetched for this one area over the day from
		// TimeUtil.getDayTupel(date), and the lookup is tried once more.
		if (result == null && load) {
			loadSchedules(Collections.singleton(area), TimeUtil.getDayTupel(date));
			result = scheduleCache.get(new Tripel<AreaObjectModel, DeliveryRoundModel, LocalDay>(area, dr, new LocalDay(date)));
		}
		return result;
	}
	
	public ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	public void loadForAreaPoi(Collection<AreaObjectModel> areas,
			Tupel<Date, Date> timeWindow, AreaScheduleResultModel result) {
		// Sets, so a number repeated across areas or days is loaded only once.
		Collection<String> pns = new HashSet<String>();
		Collection<String> cns = new HashSet<String>();
		areas.forEach(a -> {
			// The attributes are read as they stand on each date of the window, so a value that
			// changes within the window adds every number it takes.
			TimeUtil.getDates(timeWindow.getElement1(), timeWindow.getElement2()).forEach(d -> {
				AreaAttributeValueModel poi = null;
				AreaAttributeValueModel customer = null;
				Map<AreaAttributeValueDescriptorModel, AreaAttributeValueModel> attributeMap = AttributeUtil.getCurrentAttributes(a, d);
				for (Map.Entry<AreaAttributeValueDescriptorModel, AreaAttributeValueModel> entry : attributeMap.entrySet()) {
					AreaAttributeValueDescriptorModel key = entry.getKey();
					// EqualsBuilder compares the key string without failing on null. If several
					// entries match, the last one in map iteration order wins.
					if (key != null && new EqualsBuilder().append(key.getKey(), "AREA_PRODUCTION_DELIVERY_POI").isEquals())
						poi = entry.getValue();
					if (key != null && new EqualsBuilder().append(key.getKey(), "AREA_DELIVERER_SERVICE_PROVIDER").isEquals())
						customer = entry.getValue();
				}
				// The POI number is the attribute's string value, and the customer number is its
				// static choice value.
				if (poi != null)
					pns.add(poi.getStringValue());
				if (customer != null) {
					AreaStaticChoiceAttributeValueModel v = customer.getStaticChoiceValue();
					if (v != null) {
						cns.add(v.getValue());
					}
				}
			});
		});
		// POIs and customers load before the schedules. The schedules come from the supplied
		// result, not a new fetch, so timeWindow is used only to read the attributes.
		loadPois(pns);
		loadCustomers(cns);
		loadSchedules(areas, result);
	}

}
