/*
 * Proxy form of an area-to-POI relation that adds no fields; both constructors pass their
 * arguments straight on to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaPoiRelationProxyDto extends AbstractProxyDto
		implements AreaPoiRelationDto {

	private static final long serialVersionUID = -2437401571280493219L;

	public AreaPoiRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaPoiRelationProxyDto(final Long replaceId) {
		super(replaceId);
	}

}
