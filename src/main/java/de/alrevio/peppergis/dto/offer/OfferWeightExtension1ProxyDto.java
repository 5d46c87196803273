/*
 * Weight tier reference without name, price or weights, settable on OfferExtension1FullDto;
 * constructors forward their arguments to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class OfferWeightExtension1ProxyDto extends AbstractProxyDto implements
		OfferWeightExtension1Dto {

	private static final long serialVersionUID = 8894616562249885553L;

	public OfferWeightExtension1ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public OfferWeightExtension1ProxyDto(Long replaceId) {
		super(replaceId);
	}

}
