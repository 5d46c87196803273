package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a tour time difference, carrying just an id and an optional version.
 */
public class TourTimeDifferenceProxyDto extends AbstractProxyDto implements TourTimeDifferenceDto {

	private static final long serialVersionUID = 7159384115908606613L;

	public TourTimeDifferenceProxyDto(Long id, Long version) {
		super(id, version);
	}

	public TourTimeDifferenceProxyDto(Long replaceId) {
		super(replaceId);
	}
}
