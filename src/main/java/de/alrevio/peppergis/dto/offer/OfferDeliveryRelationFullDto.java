/*
 * Pairs an offer with delivery information and a quantity. Both links are interface-typed, so
 * proxy DTOs carrying only identity can be set, and every field stays null until its setter runs.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class OfferDeliveryRelationFullDto extends AbstractSpecificDto implements OfferDeliveryRelationDto {

	private static final long serialVersionUID = 9209743221304326543L;
	
	/**
	 * Boxed Integer, so null marks an unset quantity, distinct from zero.
	 */
	private Integer quantity;
	private OfferDto offer;
	private OfferDeliveryInformationDto offerDeliveryInformation;

	public OfferDeliveryRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public OfferDeliveryRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public OfferDto getOffer() {
		return offer;
	}

	public void setOffer(OfferDto offer) {
		this.offer = offer;
	}

	public OfferDeliveryInformationDto getOfferDeliveryInformation() {
		return offerDeliveryInformation;
	}

	public void setOfferDeliveryInformation(
			OfferDeliveryInformationDto offerDeliveryInformation) {
		this.offerDeliveryInformation = offerDeliveryInformation;
	}

}
