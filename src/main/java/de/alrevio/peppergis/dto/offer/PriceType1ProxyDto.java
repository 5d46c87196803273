/*
 * PriceType1 reference without the name PriceType1FullDto holds; both constructors forward their
 * arguments unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class PriceType1ProxyDto extends AbstractProxyDto implements
		PriceType1Dto {
	
	private static final long serialVersionUID = -314927791032876698L;

	public PriceType1ProxyDto(Long id, Long version) {
		super(id, version);
	}

	public PriceType1ProxyDto(Long replaceId) {
		super(replaceId);
	}

}
