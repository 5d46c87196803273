/*
 * Area-layer reference with no fields. Id with version, or a replaceId, go unchanged to
 * AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaLayerProxyDto extends AbstractProxyDto implements AreaLayerDto {

	private static final long serialVersionUID = 9073325713586628128L;

	public AreaLayerProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaLayerProxyDto(Long replaceId) {
		super(replaceId);
	}

}
