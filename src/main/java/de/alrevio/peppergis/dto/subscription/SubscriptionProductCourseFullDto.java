/*
 * Pairs a subscription with a product and a validFrom date, with both ends typed by interfaces so
 * any implementation fits. Its setters only store references. Adding this entry to a
 * subscription's course array and setting its subscription field are two separate steps the caller
 * has to take.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

import java.util.Date;

/**
 * Full form of a subscription product course, with the values and relations its client model reads
 * and writes.
 */
public class SubscriptionProductCourseFullDto extends AbstractSpecificDto implements SubscriptionProductCourseDto {
	private static final long serialVersionUID = -8369441193071217984L;

	private Date validFrom;
	private SubscriptionDto subscription;
	private SubscriptionProductDto product;

	public SubscriptionProductCourseFullDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionProductCourseFullDto(Long replaceId) {
		super(replaceId);
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public SubscriptionDto getSubscription() {
		return subscription;
	}

	public void setSubscription(SubscriptionDto subscription) {
		this.subscription = subscription;
	}

	public SubscriptionProductDto getProduct() {
		return product;
	}

	public void setProduct(SubscriptionProductDto product) {
		this.product = product;
	}
}
