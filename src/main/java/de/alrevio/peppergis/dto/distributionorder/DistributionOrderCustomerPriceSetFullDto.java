/*
 * Full form of a customer price set. It carries a valid-from date, an array of price DTOs, an
 * array of amount discount DTOs and the customer DTO they belong to. All four are plain fields
 * that the getters and setters pass through unchanged.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.base.CustomerDto;

import java.util.Date;

public class DistributionOrderCustomerPriceSetFullDto
	extends AbstractSpecificDto
	implements DistributionOrderCustomerPriceSetDto {

	private static final long serialVersionUID = 143510251632279592L;

	private Date validFrom;

	/**
	 * The arrays are stored and returned as the same array objects, so a change to an element by
	 * the caller or by a reader shows in this DTO too.
	 */
	private DistributionOrderCustomerPriceDto[] prices;

	/**
	 * May be null or empty; nothing here checks it against the prices array.
	 */
	private DistributionOrderCustomerPriceAmountDiscountDto[] discounts;

	private CustomerDto customer;

	public DistributionOrderCustomerPriceSetFullDto(Long id, Long version) {
		super(id, version);
	}
	
	public DistributionOrderCustomerPriceSetFullDto(Long replaceId) {
		super(replaceId);
	}

	public Date getValidFrom() {
		return validFrom;
	}
	
	public void setValidFrom(Date validFrom) {
		this.validFrom = validFrom;
	}

	public DistributionOrderCustomerPriceDto[] getPrices() {
		return prices;
	}
	
	public void setPrices(DistributionOrderCustomerPriceDto[] prices) {
		this.prices = prices;
	}
	
	public DistributionOrderCustomerPriceAmountDiscountDto[] getDiscounts() {
		return discounts;
	}
	
	public void setDiscounts(DistributionOrderCustomerPriceAmountDiscountDto[] discounts) {
		this.discounts = discounts;
	}

	public CustomerDto getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerDto customer) {
		this.customer = customer;
	}

}
