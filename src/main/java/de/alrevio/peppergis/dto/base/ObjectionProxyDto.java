/*
 * Implements ObjectionDto with no state of its own; each constructor only forwards to
 * AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ObjectionProxyDto extends AbstractProxyDto implements ObjectionDto {
	private static final long serialVersionUID = -770770613798516246L;

	public ObjectionProxyDto(Long id, Long version) {
		super(id, version);
	}

	public ObjectionProxyDto(Long replaceId) {
		super(replaceId);
	}
}
