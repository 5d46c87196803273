/*
 * OfferExtension1 reference that carries none of the full extension fields; both constructors pass
 * their arguments unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class OfferExtension1ProxyDto extends AbstractProxyDto implements OfferExtension1Dto {

	private static final long serialVersionUID = -6681474016639704145L;

	public OfferExtension1ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public OfferExtension1ProxyDto(Long replaceId) {
		super(replaceId);
	}

}
