/*
 * Adds no fields beyond the id and version, or replaceId, held by AbstractProxyDto, and stands for
 * an appearance calendar through AppearanceCalendarDto.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AppearanceCalendarProxyDto extends AbstractProxyDto implements AppearanceCalendarDto {

	private static final long serialVersionUID = -6229049149750050003L;

	public AppearanceCalendarProxyDto(Long id, Long version) {
		super(id, version);
	}

	public AppearanceCalendarProxyDto(Long replaceId) {
		super(replaceId);
	}

}
