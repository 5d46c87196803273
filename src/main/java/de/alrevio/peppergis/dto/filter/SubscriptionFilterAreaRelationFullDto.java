/*
 * Links one area object to one subscription filter through two reference fields with plain getters
 * and setters, the same shape as the letter filter area relation.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;

/**
 * Full form of a subscription filter area relation, with the values and relations its client model
 * reads and writes.
 */
public class SubscriptionFilterAreaRelationFullDto extends AbstractSpecificDto implements SubscriptionFilterAreaRelationDto {
	private static final long serialVersionUID = -9090384103470611721L;

	private AreaObjectDto areaObject;
	private SubscriptionFilterDto subscriptionFilter;

	public SubscriptionFilterAreaRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public SubscriptionFilterAreaRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public AreaObjectDto getAreaObject() {
		return areaObject;
	}

	public void setAreaObject(AreaObjectDto areaObject) {
		this.areaObject = areaObject;
	}

	public SubscriptionFilterDto getSubscriptionFilter() {
		return subscriptionFilter;
	}

	/**
	 * Only this field is assigned; the filter object passed in is not touched, and null is stored
	 * as is.
	 */
	public void setSubscriptionFilter(SubscriptionFilterDto subscriptionFilter) {
		this.subscriptionFilter = subscriptionFilter;
	}
}
