/*
 * Proxy form of a pattern setup: it holds no fields beyond what the superclass constructors take,
 * an id with a version or a replaceId, and fits wherever the setup interface is expected.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ServiceTicketStopRelationFilterPatternSetupProxyDto extends AbstractProxyDto implements ServiceTicketStopRelationFilterPatternSetupDto {
	private static final long serialVersionUID = -2125592191633548088L;

	public ServiceTicketStopRelationFilterPatternSetupProxyDto(Long id, Long version) {
		super(id, version);
	}

	public ServiceTicketStopRelationFilterPatternSetupProxyDto(Long replaceId) {
		super(replaceId);
	}

}
