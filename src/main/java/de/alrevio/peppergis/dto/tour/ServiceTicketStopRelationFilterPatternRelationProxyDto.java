/*
 * Proxy form of a pattern relation: it holds no fields beyond what the superclass constructors
 * take, an id with a version or a replaceId, and fits wherever the relation interface is expected.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ServiceTicketStopRelationFilterPatternRelationProxyDto extends AbstractProxyDto implements ServiceTicketStopRelationFilterPatternRelationDto {
	private static final long serialVersionUID = 1626447308356873218L;

	public ServiceTicketStopRelationFilterPatternRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public ServiceTicketStopRelationFilterPatternRelationProxyDto(Long replaceId) {
		super(replaceId);
	}

}
