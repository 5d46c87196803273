/*
 * Holiday settings DTO without data fields; its two constructors forward either an id and version
 * or a replace id to AbstractProxyDto, so it can stand wherever AreaDelivererHolidaySettingsDto is
 * expected.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaDelivererHolidaySettingsProxyDto extends AbstractProxyDto implements AreaDelivererHolidaySettingsDto {

	private static final long serialVersionUID = -7284691944160324866L;

	public AreaDelivererHolidaySettingsProxyDto(final Long id, final Long version) {
		super(id, version);
	}
	
	public AreaDelivererHolidaySettingsProxyDto(final Long replaceId) {
		super(replaceId);
	}
}
