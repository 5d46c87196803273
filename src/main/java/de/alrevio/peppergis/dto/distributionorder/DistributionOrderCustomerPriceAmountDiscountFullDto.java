/*
 * Full data form of a customer price amount discount, held as a mutable bean on
 * AbstractSpecificDto. The fields minAmount and discount sit next to the same format, product,
 * orderPriceType, areaLayer and customer links that DistributionOrderCustomerPriceFullDto carries.
 * The links are typed by interfaces, so full or proxy implementations can be set. Each getter and
 * setter reads or writes one field directly, and nothing checks that the values fit together.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.CustomerDto;

public class DistributionOrderCustomerPriceAmountDiscountFullDto extends AbstractSpecificDto
implements DistributionOrderCustomerPriceAmountDiscountDto {

	private static final long serialVersionUID = 1749114942714186946L;
	
	/**
	 * Boxed Integer and Double: both stay null until set, so code that unboxes them must handle
	 * null or it fails with a NullPointerException.
	 */
	private java.lang.Integer minAmount;
	private java.lang.Double discount;
	/**
	 * Interface-typed references; the DTO keeps whichever implementation is assigned and never
	 * resolves or loads it.
	 */
	private DistributionOrderFormatDto format;
	private DistributionOrderProductDto product;
	private de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType orderPriceType;
	private AreaLayerDto areaLayer;
	private CustomerDto customer;
	
	public DistributionOrderCustomerPriceAmountDiscountFullDto(Long id, Long version) {
		super(id, version);
	
	}
	
	public DistributionOrderCustomerPriceAmountDiscountFullDto(Long replaceId) {
		super(replaceId);
	
	}

	public java.lang.Integer getMinAmount() {
		return minAmount;
	}

	/**
	 * No range check is made, so zero or a negative value is stored as given.
	 */
	public void setMinAmount(java.lang.Integer minAmount) {
		this.minAmount = minAmount;
	}

	public java.lang.Double getDiscount() {
		return discount;
	}

	public void setDiscount(java.lang.Double discount) {
		this.discount = discount;
	}

	public DistributionOrderFormatDto getFormat() {
		return format;
	}

	public void setFormat(DistributionOrderFormatDto format) {
		this.format = format;
	}

	public DistributionOrderProductDto getProduct() {
		return product;
	}

	public void setProduct(DistributionOrderProductDto product) {
		this.product = product;
	}

	public de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType getOrderPriceType() {
		return orderPriceType;
	}

	public void setOrderPriceType(
			de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType orderPriceType) {
		this.orderPriceType = orderPriceType;
	}

	public AreaLayerDto getAreaLayer() {
		return areaLayer;
	}

	public void setAreaLayer(AreaLayerDto areaLayer) {
		this.areaLayer = areaLayer;
	}

	public CustomerDto getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerDto customer) {
		this.customer = customer;
	}
		
}
