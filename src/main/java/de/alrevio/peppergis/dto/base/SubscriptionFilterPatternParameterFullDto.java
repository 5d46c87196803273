/*
 * Mutable holder for one key/value parameter of a filter pattern relation, also linked to a
 * subscription filter and given a sort order; every field starts null and is read and written only
 * through accessors that do no checks.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.filter.SubscriptionFilterDto;

/**
 * full dto of SubscriptionFilterPatternParameterDto.
 */
public class SubscriptionFilterPatternParameterFullDto extends AbstractSpecificDto implements SubscriptionFilterPatternParameterDto {

    private static final long serialVersionUID = -6219850648862369566L;

    /**
     * Typed by the interface, so either a SubscriptionFilterPatternRelationFullDto or a
     * SubscriptionFilterPatternRelationProxyDto can be stored here.
     */
    private SubscriptionFilterPatternRelationDto relation;
    private String parameterKey;
    private SubscriptionFilterDto subscriptionFilter;
    /**
     * Boxed, so it may stay null; unboxing a null value into an int throws NullPointerException.
     */
    private Integer sortOrder;
    private String parameterValue;
    
    public SubscriptionFilterPatternParameterFullDto(Long id, Long version) {
        super(id, version);
    }
    
    public SubscriptionFilterPatternParameterFullDto(Long replaceId) {
        super(replaceId);
    }

    
	public SubscriptionFilterPatternRelationDto getRelation() {
		return this.relation;
	}
	/**
	 * Does not add this parameter to the relation's parameters array; keeping both sides
	 * consistent is left to the caller.
	 */
	public void setRelation(SubscriptionFilterPatternRelationDto relation) {
		this.relation = relation;
	}
	public String getParameterKey() {
		return this.parameterKey;
	}
	public void setParameterKey(String parameterKey) {
		this.parameterKey = parameterKey;
	}
	public SubscriptionFilterDto getSubscriptionFilter() {
		return this.subscriptionFilter;
	}
	public void setSubscriptionFilter(SubscriptionFilterDto subscriptionFilter) {
		this.subscriptionFilter = subscriptionFilter;
	}
	public Integer getSortOrder() {
		return this.sortOrder;
	}
	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
	public String getParameterValue() {
		return this.parameterValue;
	}
	public void setParameterValue(String parameterValue) {
		this.parameterValue = parameterValue;
	}
}
