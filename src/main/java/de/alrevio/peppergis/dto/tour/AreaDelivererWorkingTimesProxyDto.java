package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Stores an entry for the start time of a deliverer in an area tour.
 */
public class AreaDelivererWorkingTimesProxyDto extends AbstractProxyDto implements AreaDelivererWorkingTimesDto
{
    /**
     * Changing this value breaks deserialization of proxies serialized under the old value. A
     * proxy holds no fields of its own.
     */
    private static final long serialVersionUID = -5735220475313349568L;


    public AreaDelivererWorkingTimesProxyDto(final Long id, final Long version)
    {
        super(id, version);
    }


    public AreaDelivererWorkingTimesProxyDto(final Long replaceId)
    {
        super(replaceId);
    }
}
