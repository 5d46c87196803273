/*
 * Holds one sort position for a subscription: an integer value, a RouteVehicleType, a delivery
 * round and the subscription it belongs to. Identity and version come through the
 * AbstractSpecificDto constructors. The accessors perform no checks, so every field may be null.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;

public class SubscriptionSortOrderFullDto extends AbstractSpecificDto implements SubscriptionSortOrderDto {
	/**
	 * @see de.alrevio.peppergis.dto.AbstractSpecificDto#AbstractSpecificDto(java.lang.Long)
	 */
	public SubscriptionSortOrderFullDto(Long id) {
		super(id);
	}

	/**
	 * @see de.alrevio.peppergis.dto.AbstractSpecificDto#AbstractSpecificDto(java.lang.Long, java.lang.Long)
	 */
	public SubscriptionSortOrderFullDto(Long id, Long version) {
		super(id, version);
	}

	private static final long serialVersionUID = 8296136190116316278L;
	
	/**
	 * Nullable; nothing here orders, validates or deduplicates values, so ranges and uniqueness
	 * are left to callers.
	 */
	private Integer value;
	private RouteVehicleType vehicle;
	private DeliveryRoundDto deliveryRound;
	/**
	 * Typed as SubscriptionDto, so either a SubscriptionProxyDto holding only id and version or a
	 * fuller implementation can be set.
	 */
	private SubscriptionDto subscription;

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

	public RouteVehicleType getVehicle() {
		return vehicle;
	}

	public void setVehicle(RouteVehicleType vehicle) {
		this.vehicle = vehicle;
	}

	public DeliveryRoundDto getDeliveryRound() {
		return deliveryRound;
	}

	public void setDeliveryRound(DeliveryRoundDto deliveryRound) {
		this.deliveryRound = deliveryRound;
	}

	public SubscriptionDto getSubscription() {
		return subscription;
	}

	public void setSubscription(SubscriptionDto subscription) {
		this.subscription = subscription;
	}
}
