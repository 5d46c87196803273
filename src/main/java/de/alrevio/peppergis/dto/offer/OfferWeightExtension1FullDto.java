/*
 * Describes one weight tier: a name, a delivery type, a minimum weight, a price type and a price.
 * Delivery and price types are interface-typed, so a DeliveryType1ProxyDto, PriceType1FullDto or
 * PriceType1ProxyDto fits; all fields stay null until set.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class OfferWeightExtension1FullDto extends AbstractSpecificDto implements OfferWeightExtension1Dto {

	private static final long serialVersionUID = 6762114125063161561L;
	
	private String name;
	private DeliveryType1Dto deliveryType;
	/**
	 * Double, unlike the Integer price, so fractional minimum weights are kept.
	 */
	private Double minWeight;
	private PriceType1Dto priceType;
	private Integer price;

	public OfferWeightExtension1FullDto(Long id, Long version) {
		super(id, version);
	}

	public OfferWeightExtension1FullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DeliveryType1Dto getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(DeliveryType1Dto deliveryType) {
		this.deliveryType = deliveryType;
	}

	public Double getMinWeight() {
		return minWeight;
	}

	public void setMinWeight(Double minWeight) {
		this.minWeight = minWeight;
	}

	public PriceType1Dto getPriceType() {
		return priceType;
	}

	public void setPriceType(PriceType1Dto priceType) {
		this.priceType = priceType;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

}
