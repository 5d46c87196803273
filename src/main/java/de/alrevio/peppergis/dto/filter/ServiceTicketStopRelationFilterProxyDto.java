/*
 * Proxy form of the same filter type: it holds no fields of its own, only what the two superclass
 * constructors take, an id with a version or a replaceId.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ServiceTicketStopRelationFilterProxyDto extends AbstractProxyDto implements ServiceTicketStopRelationFilterDto {
	private static final long serialVersionUID = -7001837203814407918L;

	public ServiceTicketStopRelationFilterProxyDto(Long id, Long version) {
		super(id, version);
	}

	public ServiceTicketStopRelationFilterProxyDto(Long replaceId) {
		super(replaceId);
	}

}
