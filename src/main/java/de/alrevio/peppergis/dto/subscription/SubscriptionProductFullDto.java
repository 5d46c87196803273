/*
 * Holds a subscription product's name, key and two arrays of related items. Nothing is computed or
 * checked: each setter stores its argument unchanged and each getter returns the stored reference.
 */
package de.alrevio.peppergis.dto.subscription;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a subscription product, with the values and relations its client model reads and
 * writes.
 */
public class SubscriptionProductFullDto extends AbstractSpecificDto implements SubscriptionProductDto {
	private static final long serialVersionUID = 3001491367896271354L;

	private String name;
	private String key;
	/**
	 * Both arrays are kept by reference, not copied, so a caller who changes an array after
	 * setting or getting it also changes this object's contents. Null and an empty array are both
	 * accepted and stay distinct.
	 */
	private SubscriptionProductHistoryDto[] histories;
	private SubscriptionProductCourseDto[] subscriptionProductCourse;

	public SubscriptionProductFullDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionProductFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public SubscriptionProductHistoryDto[] getHistories() {
		return histories;
	}

	public void setHistories(SubscriptionProductHistoryDto[] histories) {
		this.histories = histories;
	}

	public SubscriptionProductCourseDto[] getSubscriptionProductCourse() {
		return subscriptionProductCourse;
	}

	public void setSubscriptionProductCourse(SubscriptionProductCourseDto[] subscriptionProductCourse) {
		this.subscriptionProductCourse = subscriptionProductCourse;
	}
}
