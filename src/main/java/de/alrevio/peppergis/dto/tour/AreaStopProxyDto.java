package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Represents a stop for the service along an area tour.
 */
public class AreaStopProxyDto extends AbstractProxyDto  implements AreaStopDto
{
    /**
     * Changing this value breaks deserialization of older proxies. A proxy holds no fields of its
     * own.
     */
    private static final long serialVersionUID = 9196395129250468346L;


    public AreaStopProxyDto(final Long id, final Long version)
    {
        super(id, version);
    }


    public AreaStopProxyDto(final Long replaceId)
    {
        super(replaceId);
    }


}
