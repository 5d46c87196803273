/*
 * Mutable data holder for one subscription cost entry: a date, an integer cost and a link to a
 * subscription typed by the SubscriptionDto interface, all read and written through plain getters
 * and setters that do no checks and accept null.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

import java.util.Date;

/**
 * full dto of SubscriptionCostDto.
 */
public class SubscriptionCostFullDto extends AbstractSpecificDto implements SubscriptionCostDto {

    private static final long serialVersionUID = 7743134339723828511L;

    /**
     * Stored by reference; java.util.Date is mutable, so later changes made by the caller show
     * through here.
     */
    private Date costDate;
    private SubscriptionDto subscription;
    private Integer cost;
    
    public SubscriptionCostFullDto(Long id, Long version) {
        super(id, version);
    }
    
    public SubscriptionCostFullDto(Long replaceId) {
        super(replaceId);
    }

    
	public Date getCostDate() {
		return this.costDate;
	}
	public void setCostDate(Date costDate) {
		this.costDate = costDate;
	}
	public SubscriptionDto getSubscription() {
		return this.subscription;
	}
	public void setSubscription(SubscriptionDto subscription) {
		this.subscription = subscription;
	}
	public Integer getCost() {
		return this.cost;
	}
	public void setCost(Integer cost) {
		this.cost = cost;
	}
}
