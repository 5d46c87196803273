/*
 * Offer-delivery relation reference without quantity or links; it fits a slot of the OfferFullDto
 * delivery array, and its constructors forward to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class OfferDeliveryRelationProxyDto extends AbstractProxyDto implements
		OfferDeliveryRelationDto {

	private static final long serialVersionUID = -3553767359858847380L;

	public OfferDeliveryRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public OfferDeliveryRelationProxyDto(Long replaceId) {
		super(replaceId);
	}

}
