/*
 * Carries no fields: its constructors forward an id and version, or a replaceId, to
 * AbstractProxyDto; it shares TrackWatchDataDto with TrackWatchDataFullDto.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class TrackWatchDataProxyDto extends AbstractProxyDto implements TrackWatchDataDto
{
	private static final long serialVersionUID = -4046390702438562257L;

	/**
	 * @param id
	 */
	public TrackWatchDataProxyDto(Long id, Long version)
	{
		super(id, version);
	}

	/**
	 * @param replaceId
	 */
	public TrackWatchDataProxyDto(Long replaceId)
	{
		super(replaceId);
	}
}
