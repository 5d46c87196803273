/*
 * Replacement reference without fields of its own. Both constructors hand their arguments
 * unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaDeliveryRoundReplacementProxyDto extends AbstractProxyDto implements AreaDeliveryRoundReplacementDto {

	private static final long serialVersionUID = -6745596122686869634L;

	public AreaDeliveryRoundReplacementProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaDeliveryRoundReplacementProxyDto(Long replaceId) {
		super(replaceId);
	}

}
