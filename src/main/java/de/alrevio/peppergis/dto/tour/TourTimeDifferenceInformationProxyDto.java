package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Reference-only form of a tour time difference information, carrying just an id and an optional
 * version.
 */
public class TourTimeDifferenceInformationProxyDto extends AbstractProxyDto implements TourTimeDifferenceInformationDto {

	private static final long serialVersionUID = 7661932818877302462L;

	public TourTimeDifferenceInformationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public TourTimeDifferenceInformationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
