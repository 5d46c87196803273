/*
 * Proxy form of an area tour difficulty level: it passes an id and version, or a replace id, to
 * AbstractProxyDto and adds no fields of its own.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Represents the difficulty level of an area tour.
 */
public class AreaTourDifficultyLevelProxyDto extends AbstractProxyDto implements AreaTourDifficultyLevelDto
{

    private static final long serialVersionUID = 2371589161549173615L;


    public AreaTourDifficultyLevelProxyDto(final Long id, final Long version)
    {
        super(id, version);
    }


    public AreaTourDifficultyLevelProxyDto(final Long replaceId)
    {
        super(replaceId);
    }
}
