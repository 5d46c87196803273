/*
 * Proxy form of a pattern parameter: it holds no fields beyond what the superclass constructors
 * take, an id with a version or a replaceId, and fits wherever the parameter interface is
 * expected.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ServiceTicketStopRelationFilterPatternParameterProxyDto extends AbstractProxyDto implements ServiceTicketStopRelationFilterPatternParameterDto {
	private static final long serialVersionUID = -3151632040865276715L;

	public ServiceTicketStopRelationFilterPatternParameterProxyDto(Long id, Long version) {
		super(id, version);
	}

	public ServiceTicketStopRelationFilterPatternParameterProxyDto(Long replaceId) {
		super(replaceId);
	}

}
