package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * An area tour represents a delivery route for all deliverers to serve service every relevant single objects of an area.
 */
public class AreaTourPartProxyDto extends AbstractProxyDto implements AreaTourPartDto
{
    /**
     * Changing this value breaks deserialization of older proxies. A proxy holds no fields of its
     * own.
     */
    private static final long serialVersionUID = 7679711494051623583L;


    public AreaTourPartProxyDto(final Long id, final Long version)
    {
        super(id, version);
    }


    public AreaTourPartProxyDto(final Long replaceId)
    {
        super(replaceId);
    }
}
