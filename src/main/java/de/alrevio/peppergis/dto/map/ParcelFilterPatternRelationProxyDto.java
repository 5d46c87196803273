/*
 * Pattern relation reference with no fields of its own; constructors forward their arguments
 * unchanged to the superclass.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ParcelFilterPatternRelationProxyDto extends AbstractProxyDto implements ParcelFilterPatternRelationDto {

	private static final long serialVersionUID = -6437715918984590742L;

	public ParcelFilterPatternRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public ParcelFilterPatternRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
