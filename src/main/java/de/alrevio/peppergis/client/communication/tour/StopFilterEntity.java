package de.alrevio.peppergis.client.communication.tour;

import de.alrevio.peppergis.client.manager.legend.LegendType;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.FilterEntity;
import de.alrevio.peppergis.type.ServiceStatusType;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

import org.ralsarix.util.datatypes.Tupel;

/**
 * called to build a filter for stops.  
 * 
 */
public class StopFilterEntity extends FilterEntity {

	// TODO lieber enumeration benutzen oder statics auf STOP-KLASSE verschieben
	public static Integer START = 1;
	public static Integer END = 2;

	/**
	 * the names search for
	 */
	private Collection<String> names;

	/**
	 * the tour names search for
	 */
	private Collection<String> tourNames;

	/**
	 * 
	 * set restrictions for pois
	 */
	private Collection<PoiModel> pois;

	/**
	 * 
	 * set restrictions for poi services
	 */
	private Collection<ServiceModel> services;

	/**
	 * search for those service value descriptors only
	 */
	private Collection<ServiceValueDescriptorModel> serviceValueDescriptors;

	/**
	 * search service values. elements are Tupel<ServiceValueDescriptor,
	 * Serializable> Element1 are the service value descriptors, Element2 is the value.
	 */
	private Collection<Tupel<ServiceValueDescriptorModel, Serializable>> serviceValues;

	/**
	 * search for this service status (uncompleated, etc)
	 */
	private Collection<ServiceStatusType> serviceStatusTypes;

	private Collection<StaticChoiceValueModel> serviceStatus;
	private Collection<StaticChoiceValueModel> serviceSubStatus;

	/**
	 * 
	 * set restrictions to tours where deliverer is set in
	 */
	private Collection<DelivererModel> deliverers;

	/**
	 * estimated time of arrival
	 */
	private Collection<Tupel<Date, Date>> estimatedTimesOfArrival;

	private Collection<Tupel<Date, Date>> timeWindows;


	/**
	 * search for only those stops starting within
	 * area with start postcode. if end postcode is set the interval
	 * is defined by both.
	 */
	private String startPostcode;

	/**
	 * dto.
	 */
	private String endPostcode;

	private Collection<AreaLayerModel> areaLayers;

	private boolean unsorted = false;

	private boolean allowWildcard = false;

	/**
	 *
	 * construct an filterEntity
	 *
	 * @param typeName the key of the filter
	 * @param legendType the legend type; UNSORTEDSTOP marks the filter as unsorted
	 */
	public StopFilterEntity(String typeName, LegendType legendType) {
		super(typeName, legendType, null);
		// Only UNSORTEDSTOP sets unsorted; any other legend type leaves it false. setUnsorted can
		// change it later.
		if (legendType == LegendType.UNSORTEDSTOP) {
			unsorted = true;
		}
	}

	/**
	 * check if anything was set, which restricts the search
	 * @return true if nothing was set
	 */
	public boolean isNull()
	{
		// names and tourNames restrict as soon as they are non-null, even when empty. pois,
		// services and deliverers restrict only when non-empty, and the time collections only when
		// their first element is non-null. serviceValues, both status fields, serviceStatusTypes,
		// postcodes and areaLayers are never checked, so a filter set only on those still returns
		// true. The lazy getters create empty sets, which do not change the result.
		return  names == null
				&&	tourNames == null
				&& (pois == null || pois.isEmpty())
				&& (services == null || services.isEmpty())
				&& (estimatedTimesOfArrival == null
				|| estimatedTimesOfArrival.isEmpty()
				|| !estimatedTimesOfArrival.iterator().hasNext()
				|| estimatedTimesOfArrival.iterator().next() == null)
				&& (timeWindows == null
				|| timeWindows.isEmpty()
				|| !timeWindows.iterator().hasNext()
				|| timeWindows.iterator().next() == null)
				&& (deliverers == null
				|| deliverers.isEmpty());
	}

	/**
	 * TODO entfernen wenn nicht mehr gebraucht
	 * @deprecated
	 */
	@Deprecated
	public void setTimeWindow(Tupel<Date, Date> timewindow) {
		if (timeWindows == null) {
			// The setter replaces all windows with the single one given, and the getters below
			// read it back.
			timeWindows =  new HashSet<Tupel<Date, Date>>();
		}
		timeWindows.clear();
		timeWindows.add(timewindow);
	}

	/**
	 * TODO entfernen wenn nicht mehr gebraucht
	 * @deprecated
	 */
	@Deprecated
	public Date getTimeWindowStart() {
		// Reads only the first element in iterator order. With several windows in a HashSet that
		// order is unspecified, and an empty collection makes next() throw NoSuchElementException.
		return timeWindows == null ? null : timeWindows.iterator().next().getElement1();
	}
	
	/**
	 * TODO entfernen wenn nicht mehr gebraucht
	 * @deprecated
	 */
	@Deprecated
	public Date getTimeWindowEnd() {
		return timeWindows == null ? null :  timeWindows.iterator().next().getElement2();
	}

	/**
	 * TODO entfernen wenn nicht mehr gebraucht
	 * @deprecated
	 */
	@Deprecated
	public void setETAStartEnd(Tupel<Date, Date> eta) {
		if (estimatedTimesOfArrival == null) {
			estimatedTimesOfArrival =  new HashSet<Tupel<Date, Date>>();
		}
		estimatedTimesOfArrival.clear();
		estimatedTimesOfArrival.add(eta);
	}

	/**
	 * TODO entfernen wenn nicht mehr gebraucht
	 * @deprecated
	 */
	@Deprecated
	public Date getStartTime() {
		// Same first-element rule as the time window getters: the order is unspecified with
		// several entries, and next() throws on an empty collection.
		return estimatedTimesOfArrival == null 
				? null 
				: estimatedTimesOfArrival.iterator().next().getElement1();
	}
	
	/**
	 * TODO entfernen wenn nicht mehr gebraucht
	 * @deprecated
	 */
	@Deprecated
	public Date getEndTime() {
		return estimatedTimesOfArrival == null 
		? null 
		: estimatedTimesOfArrival.iterator().next().getElement2();
	}

	/**
	 * TODO entfernen wenn nicht mehr gebraucht
	 * @deprecated
	 */
	@Deprecated
	public void setStartTime(Date startTime) {
		if (estimatedTimesOfArrival == null) {
			estimatedTimesOfArrival = new HashSet<Tupel<Date, Date>>();
			// A (null, null) tuple is seeded so that setStartTime and setEndTime can each fill one
			// half of the same interval, in either order.
			estimatedTimesOfArrival.add(new Tupel<Date, Date>(null,null));
		}
		estimatedTimesOfArrival.iterator().next().setElement1(startTime);
	}

	/**
	 * TODO entfernen wenn nicht mehr gebraucht
	 * @deprecated
	 */
	@Deprecated
	public void setEndTime(Date endTime) {
		if (estimatedTimesOfArrival == null) {
			estimatedTimesOfArrival = new HashSet<Tupel<Date, Date>>();
			estimatedTimesOfArrival.add(new Tupel<Date, Date>(null,null));
		}
		estimatedTimesOfArrival.iterator().next().setElement2(endTime);
	}

	public Collection<String> getNames() {
		return names;
	}

	public void setNames(Collection<String> names) {
		this.names = names;
	}

	/**
	 * TODO entfernen wenn nicht mehr gebraucht
	 * @deprecated
	 */
	@Deprecated
	public String getName() {
		// Requires names to be non-null and non-empty; a null field gives NullPointerException.
		return names.iterator().next();
	}
	
	/**
	 * TODO entfernen wenn nicht mehr gebraucht
	 * @deprecated
	 */
	@Deprecated
	public void setName(String name) {
		if (names == null) {
			names = new HashSet<String>();
		}
		// Replaces every name with the single one given.
		names.clear();
		names.add(name);
	}

	public Collection<String> getTourNames() {
		return tourNames;
	}

	public void setTourNames(Collection<String> tourNames) {
		this.tourNames = tourNames;
	}

	public Collection<Tupel<Date, Date>> getTimeWindows() {
		return timeWindows;
	}

	public void setTimeWindows(Collection<Tupel<Date, Date>> timeWindows) {
		this.timeWindows = timeWindows;
	}

	public Collection<Tupel<Date, Date>> getEstimatedTimesOfArrival() {
		return estimatedTimesOfArrival;
	}

	public void setEstimatedTimesOfArrival(Collection<Tupel<Date, Date>> estimatedTimeOfArrival) {
		this.estimatedTimesOfArrival = estimatedTimeOfArrival;
	}

	public Collection<PoiModel> getPois() {
		// Creates the set on demand so callers can add to the returned collection directly; those
		// additions change this filter.
		if (pois == null) {
			pois = new HashSet<PoiModel>();
		}
		return pois;
	}

	public void setPois(Collection<PoiModel> pois) {
		this.pois = pois;
	}

	//for inherits
	protected Collection<ServiceModel> getServicesInternal() {
		return services;
	}
	
	/** gets the services. If there are no services a empty set is returned */
	public Collection<ServiceModel> getServices() {
		if (services == null) {
			services = new HashSet<ServiceModel>();
		}

		return services;
	}

	public boolean setServices(Collection<ServiceModel> services) {
		// Stores the value and returns true when nothing was stored yet or the new value differs
		// by equals. An equal collection keeps the existing instance and returns false. Passing
		// null over a non-null value returns true and stores null.
		boolean isNew = this.services == null || !this.services.equals(services);
		if (isNew) {
			this.services = services;
		}
		return isNew;
	}

	@Deprecated
	public Collection<ServiceValueDescriptorModel> getServiceValueDescriptors() {
		if (serviceValueDescriptors == null) {
			serviceValueDescriptors = new HashSet<ServiceValueDescriptorModel>();
		}
		
		return serviceValueDescriptors;
	}

	@Deprecated
	public void setServiceValueDescriptors(Collection<ServiceValueDescriptorModel> serviceValueDescriptors) {
		this.serviceValueDescriptors = serviceValueDescriptors;
	}

	public Collection<Tupel<ServiceValueDescriptorModel, Serializable>> getServiceValues() {
		return serviceValues;
	}

	public void setServiceValues(Collection<Tupel<ServiceValueDescriptorModel, Serializable>> serviceValues) {
		this.serviceValues = serviceValues;
	}

	public Collection<ServiceStatusType> getServiceStatusTypes() {
		return serviceStatusTypes;
	}

	public void setServiceStatusTypes(Collection<ServiceStatusType> serviceStatusTypes) {
		this.serviceStatusTypes = serviceStatusTypes;
	}

	/**
	 * return the status or null
	 */
	public Collection<StaticChoiceValueModel> getServiceStatus() {
		return serviceStatus;
	}

	public void setServiceStatus(Collection<StaticChoiceValueModel> serviceStatus) {
		this.serviceStatus = serviceStatus;
	}
	
	/**
	 * return the substatus or null
	 */
	public Collection<StaticChoiceValueModel> getServiceSubStatus() {
		return serviceSubStatus;
	}

	public void setServiceSubStatus(Collection<StaticChoiceValueModel> serviceSubStatus) {
		this.serviceSubStatus = serviceSubStatus;
	}
	
	/** gets the deliverers. If there are no deliverers a empty set is returned */
	public Collection<DelivererModel> getDeliverers() {
		if (deliverers == null) {
			deliverers =  new HashSet<DelivererModel>();
		}

		return deliverers;
	}

	public void setDeliverers(Collection<DelivererModel> deliverers) {
		this.deliverers = deliverers;
	}

	/**
	 * Everything is reset to null except pois, deliverers and areaLayers, which get fresh empty
	 * sets. unsorted and allowWildcard are left unchanged. isNull returns true afterwards.
	 */
	public void clear() {
		names = null;
		tourNames = null;
		serviceValueDescriptors = null;
		serviceValues = null;
		serviceStatusTypes = null;
		serviceStatus = null;
		serviceSubStatus = null;
		timeWindows = null;
		pois = new HashSet<PoiModel>();
		services = null;
		deliverers = new HashSet<DelivererModel>();
		estimatedTimesOfArrival = null;
		startPostcode = null;
		endPostcode = null;
		areaLayers = new HashSet<AreaLayerModel>();
	}

	public String getStartPostcode() {
		return startPostcode;
	}

	public void setStartPostcode(String startPostcode) {
		this.startPostcode = startPostcode;
	}

	public String getEndPostcode() {
		return endPostcode;
	}

	public void setEndPostcode(String endPostcode) {
		this.endPostcode = endPostcode;
	}

	public Collection<AreaLayerModel> getAreaLayers() {
		if (areaLayers == null) {
			areaLayers = new HashSet<AreaLayerModel>();
		}
		return areaLayers;
	}

	public void setAreaLayers(Collection<AreaLayerModel> areaLayers) {
		this.areaLayers = areaLayers;
	}

	public boolean isUnsorted() {
		return unsorted;
	}

	public void setUnsorted(boolean unsorted) {
		this.unsorted = unsorted;
	}

	/**
	 * Return allowWildcard.
	 */
	public boolean isAllowWildcard() {
		return allowWildcard;
	}

	/**
	 * Set method for allowWildcard.
	 */
	public void setAllowWildcard(boolean allowWildcard) {
		this.allowWildcard = allowWildcard;
	}
}
