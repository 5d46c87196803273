/*
 * Declares the contract for a tour stop as a mutable model: it refers to a PoiModel and a
 * TourModel, and carries text fields, an estimated duration, a time window and a ServiceModel. It
 * also holds a collection of TourPoiServiceValueModel entries with its own counting, traversal,
 * add, remove and query methods.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.logistic.type.TimeWindowType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;

import java.util.Date;
import java.util.Iterator;

public interface TourPoiModel extends Model {

	public abstract PoiModel getPoi();

	public abstract void setPoi(PoiModel poi);

	public abstract String getName();

	public abstract void setName(String v);

	public abstract String getInformation();

	public abstract void setInformation(String v);

	public abstract String getParkingInformation();

	public abstract void setParkingInformation(String v);

	public abstract String getDelivererInformation();

	public abstract void setDelivererInformation(String v);

	/**
	 * Boxed Integer, so the duration can be null, unlike the primitive int that countServiceValues
	 * returns.
	 */
	public abstract Integer getEstimatedDurationSeconds();

	public abstract void setEstimatedDurationSeconds(Integer v);

	/**
	 * Start, end and TimeWindowType are set separately, and nothing here ties them together.
	 */
	public abstract Date getTimeWindowStart();

	public abstract void setTimeWindowStart(Date v);

	public abstract Date getTimeWindowEnd();

	public abstract void setTimeWindowEnd(Date v);

	public abstract TimeWindowType getTimeWindowType();

	public abstract void setTimeWindowType(TimeWindowType v);

	public abstract ServiceModel getService();

	public abstract void setService(ServiceModel v);

	public abstract int countServiceValues();

	public abstract Iterator<TourPoiServiceValueModel> iterateServiceValues();

	/**
	 * Traverses the same service values as iterateServiceValues, but as an Iterable for for-each
	 * loops.
	 */
	public abstract Iterable<TourPoiServiceValueModel> iterableServiceValues();

	public abstract void addServiceValue(TourPoiServiceValueModel serviceValue);

	public abstract void removeServiceValue(TourPoiServiceValueModel serviceValue);

	public abstract void clearServiceValues();

	public abstract boolean isServiceValuesEmpty();

	public abstract boolean containsServiceValue(TourPoiServiceValueModel serviceValue);

	/**
	 * Separate from isServiceValuesEmpty, so initialization can be queried apart from emptiness.
	 */
	public abstract boolean isServiceValuesInitialized();

	public abstract TourModel getTour();

	public abstract void setTour(TourModel tour);

}
