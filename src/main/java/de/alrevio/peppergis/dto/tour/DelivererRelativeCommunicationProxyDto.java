/*
 * Refers to a relative-communication entry by id and optional version only. It declares no fields
 * of its own.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DelivererRelativeCommunicationProxyDto
	extends AbstractProxyDto
	implements DelivererRelativeCommunicationDto {

	private static final long serialVersionUID = -2486344939843553640L;


	public DelivererRelativeCommunicationProxyDto(Long id, Long version) {
		super (id, version);
	}

	public DelivererRelativeCommunicationProxyDto(Long id ) {
		super (id );
	}
}
