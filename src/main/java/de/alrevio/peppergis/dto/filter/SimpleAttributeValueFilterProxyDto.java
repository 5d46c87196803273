/*
 * Reference-only SimpleAttributeValueFilterDto with no fields of its own; id and version, or a
 * replaceId, go straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SimpleAttributeValueFilterProxyDto extends AbstractProxyDto implements SimpleAttributeValueFilterDto {
	private static final long serialVersionUID = -3724121747708331775L;

	public SimpleAttributeValueFilterProxyDto(Long id, Long version) {
		super(id, version);
	}

	public SimpleAttributeValueFilterProxyDto(Long replaceId) {
		super(replaceId);
	}
}
