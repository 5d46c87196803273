/*
 * Proxy form of this DTO. It holds only what AbstractProxyDto keeps, built either from an id and
 * version or from a replacement id.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaLayerActivityPeriodProxyDto
	extends AbstractProxyDto
	implements AreaLayerActivityPeriodDto {

	private static final long serialVersionUID = 6623017149650743402L;

	public AreaLayerActivityPeriodProxyDto(Long id, Long version) {
		super(id, version);
	}
	
	public AreaLayerActivityPeriodProxyDto(Long replaceId) {
		super(replaceId);
	}

}
