/*
 * Proxy form of an attribute group that adds no fields; an id and version, or a single replaceId,
 * go straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AttributeGroupProxyDto extends AbstractProxyDto
		implements AttributeGroupDto {

	private static final long serialVersionUID = 5211464938811478524L;

	public AttributeGroupProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AttributeGroupProxyDto(final Long replaceId) {
		super(replaceId);
	}

}
