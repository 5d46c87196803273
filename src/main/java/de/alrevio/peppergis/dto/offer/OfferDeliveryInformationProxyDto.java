/*
 * Delivery information reference with no own fields, settable on OfferDeliveryRelationFullDto;
 * both constructors forward their arguments to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class OfferDeliveryInformationProxyDto extends AbstractProxyDto
		implements OfferDeliveryInformationDto {
	
	private static final long serialVersionUID = 1683154132634636468L;

	public OfferDeliveryInformationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public OfferDeliveryInformationProxyDto(Long replaceId) {
		super(replaceId);
	}

}
