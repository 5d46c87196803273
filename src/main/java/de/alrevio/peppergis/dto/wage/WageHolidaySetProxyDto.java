/*
 * Carries no fields: its constructors forward an id and version, or a replaceId, to
 * AbstractProxyDto; it shares WageHolidaySetDto with WageHolidaySetFullDto.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class WageHolidaySetProxyDto extends AbstractProxyDto implements WageHolidaySetDto
{
	private static final long serialVersionUID = 1293739288234479893L;

	/**
	 * @param id
	 */
	public WageHolidaySetProxyDto(Long id, Long version)
	{
		super(id, version);
	}

	/**
	 * @param replaceId
	 */
	public WageHolidaySetProxyDto(Long replaceId)
	{
		super(replaceId);
	}
}
