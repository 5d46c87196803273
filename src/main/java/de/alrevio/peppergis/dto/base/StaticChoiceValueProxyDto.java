/*
 * Proxy form of StaticChoiceValueDto that adds no state and passes its constructor arguments
 * unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class StaticChoiceValueProxyDto extends AbstractProxyDto implements StaticChoiceValueDto {

	private static final long serialVersionUID = -3781087250490297417L;

	public StaticChoiceValueProxyDto(Long id, Long version) {
		super(id, version);
	}

	public StaticChoiceValueProxyDto(Long replaceId) {
		super(replaceId);
	}

}
