/*
 * Offer reference with no own fields, so relation DTOs can point at an offer without its full
 * data; constructors forward to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class OfferProxyDto extends AbstractProxyDto implements OfferDto {

	private static final long serialVersionUID = -8057982742937529732L;

	public OfferProxyDto(Long id, Long version) {
		super(id, version);
	}

	public OfferProxyDto(Long replaceId) {
		super(replaceId);
	}

}
