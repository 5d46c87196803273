/*
 * Proxy form of ServiceTicketStopRelationDto, built either from an id with a version or from a
 * single replace id, both handed unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ServiceTicketStopRelationProxyDto extends AbstractProxyDto implements ServiceTicketStopRelationDto {
	private static final long serialVersionUID = 4251334282235720109L;

	public ServiceTicketStopRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public ServiceTicketStopRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
