/*
 * Defines one read view over a point on a tour: its point model, name, notes, duration, time
 * window and service data. Callers can then treat tour points, plain points and branch points
 * alike; TourPoiWrapperFactory builds the implementations.
 */
package de.alrevio.peppergis.client.model.wrapper;

import de.alrevio.logistic.type.TimeWindowType;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.tour.TourPoiServiceValueModel;

import java.util.Date;

public interface TourPoiWrapper {

	public PoiModel getPoi();

	public String getName();

	public String getInformation();

	public String getParkingInformation();

	public String getDelivererInformation();

	public Integer getEstimatedDurationSeconds();

	public Date getTimeWindowStart();

	public Date getTimeWindowEnd();

	public TimeWindowType getTimeWindowType();

	public ServiceModel getService();

	/**
	 * Returns an Iterable rather than a collection; the factory's implementations return an empty
	 * list when no service values apply.
	 */
	public Iterable<TourPoiServiceValueModel> iterableServiceValues();
}
