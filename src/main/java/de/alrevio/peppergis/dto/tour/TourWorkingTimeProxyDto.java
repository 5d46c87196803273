package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a tour working time, carrying just an id and an optional version.
 */
public class TourWorkingTimeProxyDto extends AbstractProxyDto implements TourWorkingTimeDto {

	private static final long serialVersionUID = -8778245027107121845L;

	public TourWorkingTimeProxyDto(Long id, Long version) {
		super(id, version);
	}

	public TourWorkingTimeProxyDto(Long replaceId) {
		super(replaceId);
	}
}
