/*
 * Declares the property contract for one recorded state of a service order on the client, as a
 * Model with getter and setter pairs only. Besides getServiceOrder, which points at the order the
 * entry belongs to, it carries the same single-valued properties as ServiceOrderModel, from number
 * and name through the GPS fields to the origin and duplicate links. It has none of that type's
 * area object or its four collections, so nothing lazily loaded is reached through this interface.
 */
package de.alrevio.peppergis.client.model.service;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaStopServiceOrderRelationModel;
import de.alrevio.peppergis.type.MobileGpsStatus;
import de.alrevio.util.geo.ImmutablePoint;

import java.util.Date;

/**
 * Client model of one history entry of a service order.
 */
public interface ServiceOrderHistoryModel extends Model {

	ServiceOrderModel getServiceOrder();

	void setServiceOrder(ServiceOrderModel serviceOrder);

	String getNumber();

	void setNumber(String number);

	String getName();

	void setName(String name);

	Integer getAutoGpsPerimeter();

	void setAutoGpsPerimeter(Integer autoGpsPerimeter);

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

	StopModel getStop();

	void setStop(StopModel stop);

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

	/**
	 * Origin and duplicate are typed as ServiceOrderModel, not as history entries, so an entry
	 * refers to orders directly.
	 */
	ServiceOrderModel getOrigin();

	void setOrigin(ServiceOrderModel origin);

	ServiceOrderModel getDuplicate();

	void setDuplicate(ServiceOrderModel duplicate);

}
