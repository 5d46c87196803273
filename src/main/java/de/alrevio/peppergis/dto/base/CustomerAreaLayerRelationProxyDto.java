/*
 * Proxy form of this DTO. It holds only what AbstractProxyDto keeps, created from an id and
 * version or from a replacement id.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class CustomerAreaLayerRelationProxyDto
	extends AbstractProxyDto
	implements CustomerAreaLayerRelationDto {

	private static final long serialVersionUID = -6802332997774729852L;

	public CustomerAreaLayerRelationProxyDto(Long id, Long version) {
		super(id, version);
	}
	
	public CustomerAreaLayerRelationProxyDto(Long replaceId) {
		super(replaceId);
	}

}
