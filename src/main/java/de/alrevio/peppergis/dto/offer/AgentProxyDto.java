/*
 * Agent reference with no fields of its own; either id plus version or a replaceId goes straight
 * to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AgentProxyDto extends AbstractProxyDto implements AgentDto {

	private static final long serialVersionUID = -1745327639349591810L;

	public AgentProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AgentProxyDto(Long replaceId) {
		super(replaceId);
	}

}
