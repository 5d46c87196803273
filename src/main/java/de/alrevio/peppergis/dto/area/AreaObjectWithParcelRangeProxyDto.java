/*
 * Proxy form of this DTO. It holds only what AbstractProxyDto keeps, created from an id and
 * version or from a replacement id.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaObjectWithParcelRangeProxyDto
	extends AbstractProxyDto
	implements AreaObjectWithParcelRangeDto {

	private static final long serialVersionUID = -7630640991817923551L;

	public AreaObjectWithParcelRangeProxyDto(Long id, Long version) {
		super(id, version);
	}
	
	public AreaObjectWithParcelRangeProxyDto(Long replaceId) {
		super(replaceId);
	}

}
