/*
 * Full form of a price set with no customer. It holds a valid-from date, an array of price DTOs
 * and an array of amount discount DTOs, all passed through unchanged by the getters and setters.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

import java.util.Date;

public class DistributionOrderPriceSetFullDto
	extends AbstractSpecificDto
	implements DistributionOrderPriceSetDto {

	private static final long serialVersionUID = 4725179934203086550L;

	private Date validFrom;

	/**
	 * Both arrays are shared, not copied: changing an element of an array that was passed in or
	 * returned also changes this DTO.
	 */
	private DistributionOrderPriceDto[] prices;

	private DistributionOrderPriceAmountDiscountDto[] discounts;

	public DistributionOrderPriceSetFullDto(Long id, Long version) {
		super(id, version);
	}
	
	public DistributionOrderPriceSetFullDto(Long replaceId) {
		super(replaceId);
	}

	public Date getValidFrom() {
		return validFrom;
	}
	
	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public DistributionOrderPriceDto[] getPrices() {
		return prices;
	}
	
	public void setPrices(DistributionOrderPriceDto[] prices) {
		this.prices = prices;
	}
	
	public DistributionOrderPriceAmountDiscountDto[] getDiscounts() {
		return discounts;
	}
	
	public void setDiscounts(DistributionOrderPriceAmountDiscountDto[] discounts) {
		this.discounts = discounts;
	}
	
}
