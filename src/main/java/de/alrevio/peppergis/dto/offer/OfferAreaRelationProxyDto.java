/*
 * Offer-area relation reference with no own fields; it can fill a slot of an OfferFullDto relation
 * array, and its constructors forward to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class OfferAreaRelationProxyDto extends AbstractProxyDto implements
		OfferAreaRelationDto {
	
	private static final long serialVersionUID = -1068143649275155364L;

	public OfferAreaRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public OfferAreaRelationProxyDto(Long replaceId) {
		super(replaceId);
	}

}
