/*
 * Customer contact proxy that adds nothing beyond forwarding an id and version, or a replaceId, to
 * the AbstractProxyDto constructors.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class CustomerContactProxyDto extends AbstractProxyDto implements CustomerContactDto {

	private static final long serialVersionUID = -835757918407047827L;

	public CustomerContactProxyDto(Long id, Long version) {
		super(id, version);
	}

	public CustomerContactProxyDto(Long replaceId) {
		super(replaceId);
	}
	
}
