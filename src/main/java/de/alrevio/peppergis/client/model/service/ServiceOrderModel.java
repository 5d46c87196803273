/*
 * Declares the client-side contract of a service order as a Model. It combines single-valued
 * properties, set and read through getter and setter pairs, with four child collections. The
 * single values cover identification, the service, customer and principal, the stop, area object
 * and parcel, GPS settings, the last mobile position and GPS timing, and links to an origin and a
 * duplicate order. Each collection (service value history entries, service values, time windows
 * and history entries) is reached only through the same nine methods: count, iterate, iterable,
 * add, remove, clear, isEmpty, contains and isInitialized. ServiceOrderHistoryModel repeats the
 * single values, and time windows point back through ServiceOrderTimeWindowModel.getServiceOrder.
 */
package de.alrevio.peppergis.client.model.service;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueHistoryModel;
import de.alrevio.peppergis.client.model.tour.ServiceValueModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaStopServiceOrderRelationModel;
import de.alrevio.peppergis.type.MobileGpsStatus;
import de.alrevio.util.geo.ImmutablePoint;

import java.util.Date;
import java.util.Iterator;

/**
 * Client model of a service order: the service to be done for a customer at a stop, with its values,
 * time windows and history.
 */
public interface ServiceOrderModel extends Model {

	String getNumber();

	void setNumber(String number);

	String getName();

	void setName(String name);

	Integer getAutoGpsPerimeter();

	void setAutoGpsPerimeter(Integer autoGpsPerimeter);

	int countServiceValueHistoryEntries();

	Iterator<ServiceValueHistoryModel> iterateServiceValueHistoryEntries();

	Iterable<ServiceValueHistoryModel> iterableServiceValueHistoryEntries();

	void addServiceValueHistoryEntrie(ServiceValueHistoryModel serviceValueHistoryEntrie);

	void removeServiceValueHistoryEntrie(ServiceValueHistoryModel serviceValueHistoryEntrie);

	void clearServiceValueHistoryEntries();

	boolean isServiceValueHistoryEntriesEmpty();

	boolean containsServiceValueHistoryEntrie(ServiceValueHistoryModel serviceValueHistoryEntrie);

	/**
	 * Compare AppearanceCalendarModelImpl.isSpecialsInitialized, which answers only from whether
	 * its set exists and fetches nothing, while the other eight methods of its group load the set
	 * first.
	 */
	boolean isServiceValueHistoryEntriesInitialized();

	Integer getMinAutoGpsDuration();

	void setMinAutoGpsDuration(Integer minAutoGpsDuration);

	Date getIncomingTime();

	void setIncomingTime(Date incomingTime);

	ServiceModel getService();

	void setService(ServiceModel service);

	CustomerModel getCustomer();

	void setCustomer(CustomerModel customer);

	CustomerModel getPrincipal();

	void setPrincipal(CustomerModel principal);

	AreaObjectModel getAreaObject();

	void setAreaObject(AreaObjectModel areaObject);

	StopModel getStop();

	void setStop(StopModel stop);

	int countServiceValues();

	Iterator<ServiceValueModel> iterateServiceValues();

	Iterable<ServiceValueModel> iterableServiceValues();

	void addServiceValue(ServiceValueModel serviceValue);

	void removeServiceValue(ServiceValueModel serviceValue);

	void clearServiceValues();

	boolean isServiceValuesEmpty();

	boolean containsServiceValue(ServiceValueModel serviceValue);

	boolean isServiceValuesInitialized();

	int countTimeWindows();

	Iterator<ServiceOrderTimeWindowModel> iterateTimeWindows();

	Iterable<ServiceOrderTimeWindowModel> iterableTimeWindows();

	void addTimeWindow(ServiceOrderTimeWindowModel timeWindow);

	void removeTimeWindow(ServiceOrderTimeWindowModel timeWindow);

	void clearTimeWindows();

	boolean isTimeWindowsEmpty();

	boolean containsTimeWindow(ServiceOrderTimeWindowModel timeWindow);

	boolean isTimeWindowsInitialized();

	ParcelModel getParcel();

	void setParcel(ParcelModel parcel);

	HistoryAreaStopServiceOrderRelationModel getHistoryAreaStopRelation();

	void setHistoryAreaStopRelation(HistoryAreaStopServiceOrderRelationModel historyAreaStopRelation);

	Date getMobileLastUpdateTime();

	void setMobileLastUpdateTime(Date mobileLastUpdateTime);

	ImmutablePoint getMobileLastPosition();

	void setMobileLastPosition(ImmutablePoint mobileLastPosition);

	Integer getGpsDurationSeconds();

	void setGpsDurationSeconds(Integer gpsDurationSeconds);

	MobileGpsStatus getGpsStatus();

	void setGpsStatus(MobileGpsStatus gpsStatus);

	Date getGpsEnterTime();

	void setGpsEnterTime(Date gpsEnterTime);

	Date getGpsExitTime();

	void setGpsExitTime(Date gpsExitTime);

	int countHistorys();

	Iterator<ServiceOrderHistoryModel> iterateHistorys();

	Iterable<ServiceOrderHistoryModel> iterableHistorys();

	/**
	 * Entries added here are ServiceOrderHistoryModel objects, each of which has its own
	 * getServiceOrder link back to an order.
	 */
	void addHistory(ServiceOrderHistoryModel history);

	void removeHistory(ServiceOrderHistoryModel history);

	void clearHistorys();

	boolean isHistorysEmpty();

	boolean containsHistory(ServiceOrderHistoryModel history);

	boolean isHistorysInitialized();

	/**
	 * Both links are typed ServiceOrderModel, so through them an order refers to other orders of
	 * the same type, or to itself.
	 */
	ServiceOrderModel getOrigin();

	void setOrigin(ServiceOrderModel origin);

	ServiceOrderModel getDuplicate();

	void setDuplicate(ServiceOrderModel duplicate);

}
