/*
 * Serializable holder pairing a SubscriptionDto with an ImmutablePointDto. It implements only
 * Serializable and not Dto, so it is not part of the proxy or full DTO hierarchy. Java supplies
 * the default constructor, so both fields start null and are filled through the setters.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.util.geo.dto.ImmutablePointDto;

import java.io.Serializable;

public class SubscriptionLocationDto implements Serializable{

	private static final long serialVersionUID = -6244576807539306669L;

	private SubscriptionDto subscriptionDto;

	/**
	 * Set independently of subscriptionDto; no code here keeps the point and the subscription
	 * consistent.
	 */
	private ImmutablePointDto immutablePoint;

	public SubscriptionDto getSubscriptionDto() {
		return subscriptionDto;
	}

	public void setSubscriptionDto(SubscriptionDto subscriptionDto) {
		this.subscriptionDto = subscriptionDto;
	}

	public ImmutablePointDto getImmutablePoint() {
		return immutablePoint;
	}

	public void setImmutablePoint(ImmutablePointDto immutablePoint) {
		this.immutablePoint = immutablePoint;
	}
}
