/*
 * TourDifficultyLevelDto implementation with no fields of its own; its constructors only pass id
 * and version, or a replaceId, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class TourDifficultyLevelProxyDto extends AbstractProxyDto implements TourDifficultyLevelDto
{
	private static final long serialVersionUID = -9191823562762871799L;

	public TourDifficultyLevelProxyDto(Long id, Long version) {
		super(id, version);
	}
    
    public TourDifficultyLevelProxyDto(Long replaceId) {
		super(replaceId);
	}
}
