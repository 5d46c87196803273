package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * An area tour represents a delivery route for all deliverers to serve service every relevant single objects of an area.
 */
public class AreaTourProxyDto extends AbstractProxyDto implements AreaTourDto
{
    private static final long serialVersionUID = 4588567809885442166L;


    public AreaTourProxyDto(final Long id, final Long version)
    {
        super(id, version);
    }


    public AreaTourProxyDto(final Long replaceId)
    {
        super(replaceId);
    }
}
