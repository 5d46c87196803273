/*
 * Proxy form of an area-to-tour-identifier relation with no fields of its own; both constructors
 * hand their values unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaTourIdentifierRelationProxyDto extends AbstractProxyDto
		implements AreaTourIdentifierRelationDto {

	private static final long serialVersionUID = 8086638081972887653L;

	public AreaTourIdentifierRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaTourIdentifierRelationProxyDto(final Long replaceId) {
		super(replaceId);
	}

}
