/*
 * Proxy form of an area filter with no fields of its own; both constructors only pass id and
 * version, or replaceId, to the superclass.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AreaFilterProxyDto extends AbstractProxyDto implements AreaFilterDto
{
    private static final long serialVersionUID = 1574603639292198675L;

    public AreaFilterProxyDto(Long id, Long version)
    {
        super(id, version);
    }

    public AreaFilterProxyDto(Long replaceId)
    {
        super(replaceId);
    }
}
