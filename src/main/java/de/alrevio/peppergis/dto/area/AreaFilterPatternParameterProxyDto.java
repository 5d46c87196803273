/*
 * Parameter reference carrying no data. Its constructors give id with version, or a lone
 * replaceId, unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaFilterPatternParameterProxyDto extends AbstractProxyDto implements AreaFilterPatternParameterDto {

	private static final long serialVersionUID = -448350999843283994L;

	public AreaFilterPatternParameterProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaFilterPatternParameterProxyDto(Long replaceId) {
		super(replaceId);
	}

}
