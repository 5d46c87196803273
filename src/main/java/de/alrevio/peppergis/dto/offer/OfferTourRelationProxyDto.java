/*
 * Offer-tour relation reference without offer or tour links; both constructors forward their
 * arguments unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class OfferTourRelationProxyDto extends AbstractProxyDto implements
		OfferTourRelationDto {
	
	private static final long serialVersionUID = -1401111818205903881L;

	public OfferTourRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public OfferTourRelationProxyDto(Long replaceId) {
		super(replaceId);
	}

}
