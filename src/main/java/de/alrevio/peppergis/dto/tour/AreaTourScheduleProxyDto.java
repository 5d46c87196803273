/*
 * Adds no fields to AbstractProxyDto; implementing AreaTourScheduleDto lets it fill any place
 * typed by that interface, just as the full variant can.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaTourScheduleProxyDto extends AbstractProxyDto implements
		AreaTourScheduleDto {

	private static final long serialVersionUID = -7344418997511510573L;

	public AreaTourScheduleProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AreaTourScheduleProxyDto(Long replaceId) {
		super(replaceId);
	}
}
