/*
 * Holds the result of a distribution order count: a collection of Long ids and three int values,
 * deliveryCount, price and countWithoutStatus. All four are set once by the single constructor and
 * read through getters, since the class has no setters.
 */
package de.alrevio.peppergis.dto.distributionorder;

import java.io.Serializable;
import java.util.Collection;

public class DistributionOrderCountResult implements Serializable {

	private static final long serialVersionUID = -6912988682042053564L;

	private int countWithoutStatus;
	private Collection<Long> ids;

	/**
	 * The = 0 initializers here and on price never survive construction, because the only
	 * constructor assigns every field.
	 */
	private int deliveryCount = 0;

	private int price = 0;

	public DistributionOrderCountResult(Collection<Long> ids, int deliveryCount, int price, int countWithoutStatus) {
		super();
		// Only the reference is kept, so later changes the caller makes to this collection show
		// through getIds.
		this.ids = ids;
		this.deliveryCount = deliveryCount;
		this.price = price;
		this.countWithoutStatus = countWithoutStatus;
	}

	public Collection<Long> getIds() {
		return ids;
	}

	public int getDeliveryCount() {
		return deliveryCount;
	}

	public int getPrice() {
		return price;
	}

	public int getCountWithoutStatus() {
		return countWithoutStatus;
	}

}
