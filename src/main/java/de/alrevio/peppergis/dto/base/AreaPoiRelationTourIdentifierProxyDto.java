/*
 * Proxy form of the tour identifier relation, sharing AreaPoiRelationTourIdentifierDto with the
 * full class; it adds no fields and forwards either constructor's arguments to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaPoiRelationTourIdentifierProxyDto extends AbstractProxyDto
		implements AreaPoiRelationTourIdentifierDto {

	private static final long serialVersionUID = 2499603283436977845L;

	public AreaPoiRelationTourIdentifierProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaPoiRelationTourIdentifierProxyDto(final Long replaceId) {
		super(replaceId);
	}

}
