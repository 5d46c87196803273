/*
 * Holds one sort-order entry of a subscription: an integer value together with a vehicle type, a
 * delivery round and the owning subscription. The constructors hand identity to the superclass,
 * and the accessors only store and return references.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;

public class SubscriptionSortOrderFullDto extends AbstractSpecificDto implements SubscriptionSortOrderDto
{
	private static final long serialVersionUID = 164534608538944344L;

	/**
	 * This is an Integer wrapper, so it may be null, and no range or uniqueness check is applied
	 * to it.
	 */
	private Integer value;
	
	private RouteVehicleType vehicle;
	
	private DeliveryRoundDto deliveryRound;
	
	/**
	 * Because this is typed as the interface, it may hold either a SubscriptionFullDto or a
	 * SubscriptionProxyDto.
	 */
	private SubscriptionDto subscription;

	public SubscriptionSortOrderFullDto(Long id, Long version)
	{
		super(id, version);
	}

	public SubscriptionSortOrderFullDto(Long replaceId)
	{
		super(replaceId);
	}

	public Integer getValue()
	{
		return value;
	}

	public void setValue(Integer value)
	{
		this.value = value;
	}

	public RouteVehicleType getVehicle()
	{
		return vehicle;
	}

	public void setVehicle(RouteVehicleType vehicle)
	{
		this.vehicle = vehicle;
	}

	public DeliveryRoundDto getDeliveryRound()
	{
		return deliveryRound;
	}

	public void setDeliveryRound(DeliveryRoundDto deliveryRound)
	{
		this.deliveryRound = deliveryRound;
	}

	public SubscriptionDto getSubscription()
	{
		return subscription;
	}

	public void setSubscription(SubscriptionDto subscription)
	{
		this.subscription = subscription;
	}

}
