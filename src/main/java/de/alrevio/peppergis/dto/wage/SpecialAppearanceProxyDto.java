/*
 * Carries no fields: its constructors forward an id and version, or a replaceId, to
 * AbstractProxyDto; it shares SpecialAppearanceDto with SpecialAppearanceFullDto.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class SpecialAppearanceProxyDto extends AbstractProxyDto implements SpecialAppearanceDto
{
	private static final long serialVersionUID = -4208189782391815219L;

	/**
	 * @param id
	 */
	public SpecialAppearanceProxyDto(Long id, Long version)
	{
		super(id, version);
	}

	/**
	 * @param replaceId
	 */
	public SpecialAppearanceProxyDto(Long replaceId)
	{
		super(replaceId);
	}
}
