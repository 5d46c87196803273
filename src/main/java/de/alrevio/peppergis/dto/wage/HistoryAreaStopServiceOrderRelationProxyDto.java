/*
 * Lightweight form of the relation that holds only what the proxy base class keeps, with no
 * history area stop or service order references.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class HistoryAreaStopServiceOrderRelationProxyDto extends AbstractProxyDto implements
		HistoryAreaStopServiceOrderRelationDto {
	private static final long serialVersionUID = 4082039350674813564L;

	public HistoryAreaStopServiceOrderRelationProxyDto(final Long id, final Long version) {
		super(id, version);
	}

	public HistoryAreaStopServiceOrderRelationProxyDto(final Long replaceId) {
		super(replaceId);
	}
}
