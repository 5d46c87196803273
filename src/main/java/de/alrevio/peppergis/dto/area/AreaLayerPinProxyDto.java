/*
 * Pin reference with no fields. Both constructors forward their arguments directly to
 * AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaLayerPinProxyDto extends AbstractProxyDto implements AreaLayerPinDto {

	private static final long serialVersionUID = 7336817179986786144L;

	public AreaLayerPinProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaLayerPinProxyDto(Long replaceId) {
		super(replaceId);
	}

}
