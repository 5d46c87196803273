/*
 * Carries no fields: its constructors forward an id and version, or a replaceId, to
 * AbstractProxyDto, so it can fill any SpecialWageHolidayDto slot.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SpecialWageHolidayProxyDto extends AbstractProxyDto implements SpecialWageHolidayDto
{
	private static final long serialVersionUID = -6506040386853140250L;

	/**
	 * @param id
	 */
	public SpecialWageHolidayProxyDto(Long id, Long version)
	{
		super(id, version);
	}

	/**
	 * @param replaceId
	 */
	public SpecialWageHolidayProxyDto(Long replaceId)
	{
		super(replaceId);
	}
}
