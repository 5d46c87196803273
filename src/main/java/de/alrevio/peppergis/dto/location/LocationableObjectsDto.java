/*
 * Bundles customers, subscriptions, stops and points of interest into one Serializable container,
 * each kept as a collection that starts out empty.
 */
package de.alrevio.peppergis.dto.location;

import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.tour.StopDto;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;

public class LocationableObjectsDto implements Serializable {
	private static final long serialVersionUID = 8752034237653039805L;

	private Collection<CustomerDto> customers;
	private Collection<SubscriptionDto> subscriptions;
	private Collection<StopDto> stops;
	private Collection<PoiDto> pois;

	/**
	 * Each collection starts as an empty HashSet, so getters return a non-null collection until a
	 * setter replaces it; adding an element equal to one already present leaves the set unchanged.
	 */
	public LocationableObjectsDto() {
		super();
		customers = new HashSet<CustomerDto>();
		subscriptions = new HashSet<SubscriptionDto>();
		stops = new HashSet<StopDto>();
		pois = new HashSet<PoiDto>();
	}

	public Collection<CustomerDto> getCustomers() {
		return customers;
	}

	/**
	 * Setters store the given collection itself, so later changes by the caller show through here,
	 * and null is accepted.
	 */
	public void setCustomers(final Collection<CustomerDto> customers) {
		this.customers = customers;
	}

	public Collection<SubscriptionDto> getSubscriptions() {
		return subscriptions;
	}

	public void setSubscriptions(final Collection<SubscriptionDto> subscriptions) {
		this.subscriptions = subscriptions;
	}

	public Collection<StopDto> getStops() {
		return stops;
	}

	public void setStops(final Collection<StopDto> stops) {
		this.stops = stops;
	}

	public Collection<PoiDto> getPois() {
		return pois;
	}

	public void setPois(final Collection<PoiDto> pois) {
		this.pois = pois;
	}

}
