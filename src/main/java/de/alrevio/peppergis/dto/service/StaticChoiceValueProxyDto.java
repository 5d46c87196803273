/*
 * Proxy implementation of StaticChoiceValueDto adding no fields; both constructors only hand their
 * arguments to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.service;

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
