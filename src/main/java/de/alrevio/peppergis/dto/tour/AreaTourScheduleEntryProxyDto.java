package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Info by the administrator or the deliverer that describes the schedule entry (e.g. agreement for the date, disagreement
 * to the date, a reason why the deliverer can't do the area tour).
 */
public class AreaTourScheduleEntryProxyDto extends AbstractProxyDto implements AreaTourScheduleEntryDto
{
    /**
     * Changing this value breaks deserialization of instances serialized under the old value. The
     * proxy adds no fields beyond its superclass.
     */
    private static final long serialVersionUID = -5150554863049882053L;


    public AreaTourScheduleEntryProxyDto(final Long id, final Long version)
    {
        super(id, version);
    }


    public AreaTourScheduleEntryProxyDto(final Long replaceId)
    {
        super(replaceId);
    }
}
