/*
 * Proxy for a remain fetching request that holds only what AbstractProxyDto stores: an id with a
 * version, or a replace id.
 */
package de.alrevio.peppergis.dto.message;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy Objekt für RemainFetchingRequest
 * 
 */
public class RemainFetchingRequestProxyDto extends AbstractProxyDto
		implements RemainFetchingRequestDto {

	private static final long serialVersionUID = 4083501844677021025L;

	public RemainFetchingRequestProxyDto(Long id, Long version) {
		super(id, version);
	}

	public RemainFetchingRequestProxyDto(Long replaceId) {
		super(replaceId);
	};
}
