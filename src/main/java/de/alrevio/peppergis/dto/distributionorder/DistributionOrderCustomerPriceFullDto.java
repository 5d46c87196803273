/*
 * Full data form of a customer price, held as a mutable bean on AbstractSpecificDto. It shares the
 * format, product, orderPriceType, areaLayer and customer links with the amount discount DTO, and
 * instead of minAmount and discount it carries maxWeight and price. Each accessor reads or writes
 * one field directly, and the links are interface-typed, so full or proxy implementations fit.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.base.CustomerDto;

public class DistributionOrderCustomerPriceFullDto extends AbstractSpecificDto
implements DistributionOrderCustomerPriceDto {

	private static final long serialVersionUID = 2111511896282621402L;
	
	private DistributionOrderFormatDto format;
	private DistributionOrderProductDto product;
	private de.alrevio.peppergis.type.distributionorder.DistributionOrderPriceType orderPriceType;
	/**
	 * Boxed Integers, unlike the primitive int price in DistributionOrderCountResult, so null is
	 * possible here and must be handled before unboxing.
	 */
	private java.lang.Integer maxWeight;
	private java.lang.Integer price;
	private AreaLayerDto areaLayer;
	private CustomerDto customer;
	
	public DistributionOrderCustomerPriceFullDto(Long id, Long version) {
		super(id, version);
	
	}
	
	public DistributionOrderCustomerPriceFullDto(Long replaceId) {
		super(replaceId);
	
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

	public java.lang.Integer getMaxWeight() {
		return maxWeight;
	}

	public void setMaxWeight(java.lang.Integer maxWeight) {
		this.maxWeight = maxWeight;
	}

	public java.lang.Integer getPrice() {
		return price;
	}

	/**
	 * Stored without any check, so null, zero or a negative value all pass through unchanged.
	 */
	public void setPrice(java.lang.Integer price) {
		this.price = price;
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
