/*
 * Proxy form of a customer action with no fields of its own; an id and version, or a replaceId, go
 * straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class CustomerActionProxyDto extends AbstractProxyDto
		implements CustomerActionDto {

	private static final long serialVersionUID = 7674466011148493601L;

	public CustomerActionProxyDto(Long id, Long version) {
		super(id, version);
	}

	public CustomerActionProxyDto(final Long replaceId) {
		super(replaceId);
	}

}
