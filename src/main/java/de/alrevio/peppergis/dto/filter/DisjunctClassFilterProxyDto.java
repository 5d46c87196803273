/*
 * Proxy form of a disjunct class filter with no fields of its own; both constructors hand id and
 * version, or replaceId, straight to the superclass.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DisjunctClassFilterProxyDto extends AbstractProxyDto implements DisjunctClassFilterDto
{
    private static final long serialVersionUID = 7445336570036332L;

    public DisjunctClassFilterProxyDto(Long id, Long version)
    {
        super(id, version);
    }

    public DisjunctClassFilterProxyDto(Long replaceId)
    {
        super(replaceId);
    }
}
