/*
 * Proxy form of the area layer relation DTO; it declares no fields and can fill the
 * customerFilterPatternRelationAreaLayerRelations array of a setup in place of a full entry.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class CustomerFilterPatternRelationAreaLayerRelationProxyDto extends AbstractProxyDto implements CustomerFilterPatternRelationAreaLayerRelationDto {

	private static final long serialVersionUID = -4093000820462703898L;

	public CustomerFilterPatternRelationAreaLayerRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public CustomerFilterPatternRelationAreaLayerRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
	
}
