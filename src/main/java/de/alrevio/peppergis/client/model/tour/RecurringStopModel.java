/*
 * Declares the client model of a recurring stop. It holds text fields, a parcel, POI, branch,
 * service, customer, contact, area object, delivery round and a ValidTimeRhythm. It also holds
 * three collections: time windows, recurring service values and stops. Each collection has the
 * same set of members: count, iterator, Iterable, add, remove, clear, emptiness, membership and an
 * initialized check. RecurringStopTimeWindowModelImpl keeps its back reference in step with this
 * side: whenever its recurring stop changes, it calls removeTimeWindow on the old stop and
 * addTimeWindow on the new one.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.CustomerContactModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.interfaces.tour.BasicStopModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.type.rhythm.ValidTimeRhythm;

import java.util.Iterator;

public interface RecurringStopModel extends Model, BasicStopModel {
	
	public abstract String getName();
	public abstract void setName(final String name);
	
	public abstract String getInformation();
	public abstract void setInformation(final String information);
	
	public abstract String getParkingInformation();
	public abstract void setParkingInformation(final String parkingInformation);
	
	public abstract String getDelivererInformation();
	public abstract void setDelivererInformation(final String delivererInformation);
	
	public abstract ParcelModel getParcel();
	public abstract void setParcel(ParcelModel parcel);
	
	/**
	 * Integer rather than int, so an estimated duration may be absent as null; the unit is taken
	 * from the name as it stands.
	 */
	public abstract Integer getEstimatedDurationSeconds();
	public abstract void setEstimatedDurationSeconds(final Integer estimatedDurationSeconds);
	
	/**
	 * Time windows are RecurringStopTimeWindowModel instances whose getRecurringStop points back
	 * here; iterateTimeWindows gives a one-shot Iterator, iterableTimeWindows a value usable in
	 * for-each loops.
	 */
	public abstract int countTimeWindows();
	public abstract Iterator<RecurringStopTimeWindowModel> iterateTimeWindows();
	public abstract Iterable<RecurringStopTimeWindowModel> iterableTimeWindows();
	/**
	 * RecurringStopTimeWindowModelImpl.setRecurringStop calls this after its own field already
	 * points at this stop, so an implementation that calls back setRecurringStop(this) hits the
	 * window's identity check and returns without looping.
	 */
	public abstract void addTimeWindow(RecurringStopTimeWindowModel toElement);
	public abstract void removeTimeWindow(RecurringStopTimeWindowModel element);
	public abstract void clearTimeWindows();
	public abstract boolean isTimeWindowsEmpty();
	public abstract boolean containsTimeWindow(RecurringStopTimeWindowModel element);
	public abstract boolean isTimeWindowsInitialized();
	
	public abstract PoiModel getPoi();
	public abstract void setPoi(PoiModel poi);
	
	public abstract BranchModel getBranch();
	public abstract void setBranch(BranchModel branch);
	
	/**
	 * Service values use the same collection members as the time windows, with
	 * RecurringServiceValueModel elements.
	 */
	public abstract int countServiceValues();
	public abstract Iterator<RecurringServiceValueModel> iterateServiceValues();
	public abstract Iterable<RecurringServiceValueModel> iterableServiceValues();
	public abstract void addServiceValue(RecurringServiceValueModel toElement);
	public abstract void removeServiceValue(RecurringServiceValueModel element);
	public abstract void clearServiceValues();
	public abstract boolean isServiceValuesEmpty();
	public abstract boolean containsServiceValue(RecurringServiceValueModel element);
	public abstract boolean isServiceValuesInitialized();
	
	/**
	 * Both auto-GPS settings are nullable Integer values; the interface fixes no unit or range for
	 * them.
	 */
	public abstract Integer getAutoGpsPerimeter();
	public abstract void setAutoGpsPerimeter(final Integer autoGpsPerimeter);
	
	public abstract Integer getMinAutoGpsDuration();
	public abstract void setMinAutoGpsDuration(final Integer minAutoGpsDuration);
	
	public abstract ServiceModel getService();
	public abstract void setService(ServiceModel service);
	
	public abstract CustomerModel getCustomer();
	public abstract void setCustomer(CustomerModel customer);
	
	public abstract DeliveryRoundModel getDeliveryRound();
	public abstract void setDeliveryRound(DeliveryRoundModel deliveryRound);
	
	public abstract AreaObjectModel getAreaObject();
	public abstract void setAreaObject(AreaObjectModel areaObject);
	
	public abstract CustomerContactModel getCustomerContact();
	public abstract void setCustomerContact(CustomerContactModel customerContact);
	
	/**
	 * The recurrence is held as one ValidTimeRhythm object and is replaced as a whole through
	 * setRhythm.
	 */
	public abstract ValidTimeRhythm getRhythm();
	public abstract void setRhythm(ValidTimeRhythm rhythm);
	
	/**
	 * These are StopModel instances, a different type from this recurring stop, managed through
	 * the same collection members.
	 */
	public abstract int countStops();
	public abstract Iterator<StopModel> iterateStops();
	public abstract Iterable<StopModel> iterableStops();
	public abstract void addStop(StopModel toElement);
	public abstract void removeStop(StopModel element);
	public abstract void clearStops();
	public abstract boolean isStopsEmpty();
	public abstract boolean containsStop(StopModel element);
	public abstract boolean isStopsInitialized();

}
