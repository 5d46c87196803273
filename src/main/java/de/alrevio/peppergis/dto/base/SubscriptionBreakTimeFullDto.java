/*
 * Holds one break period of a subscription, bounded by a start date and an end date, with the
 * subscription it belongs to and a second subscription reference held in lendSubscription.
 * Accessors read or write one field each.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

import java.util.Date;

/**
 * Full form of a subscription break time, with the values and relations its client model reads and
 * writes.
 */
public class SubscriptionBreakTimeFullDto extends AbstractSpecificDto implements SubscriptionBreakTimeDto {
	private static final long serialVersionUID = 1309406761764415036L;

	/**
	 * The dates are stored as given, and nothing checks that startDate precedes endDate. Because
	 * Date is mutable and kept by reference, changing a Date after setting it changes this period.
	 */
	private Date startDate;
	private Date endDate;
	private SubscriptionDto subscription;
	private SubscriptionDto lendSubscription;

	public SubscriptionBreakTimeFullDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionBreakTimeFullDto(Long replaceId) {
		super(replaceId);
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public SubscriptionDto getSubscription() {
		return subscription;
	}

	public void setSubscription(SubscriptionDto subscription) {
		this.subscription = subscription;
	}

	public SubscriptionDto getLendSubscription() {
		return lendSubscription;
	}

	public void setLendSubscription(SubscriptionDto lendSubscription) {
		this.lendSubscription = lendSubscription;
	}
}
