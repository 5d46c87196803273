/*
 * Carries no fields: its constructors forward an id and version, or a replaceId, to
 * AbstractProxyDto; it shares ThrowLeafletScalingDto with ThrowLeafletScalingFullDto.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ThrowLeafletScalingProxyDto extends AbstractProxyDto implements ThrowLeafletScalingDto
{
	private static final long serialVersionUID = -1813031837356992948L;

	/**
	 * @param id
	 */
	public ThrowLeafletScalingProxyDto(Long id, Long version)
	{
		super(id, version);
	}

	/**
	 * @param replaceId
	 */
	public ThrowLeafletScalingProxyDto(Long replaceId)
	{
		super(replaceId);
	}
}
