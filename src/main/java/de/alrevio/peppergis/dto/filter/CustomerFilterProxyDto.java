/*
 * Proxy customer filter with no state of its own; each constructor forwards its arguments, id and
 * version or replaceId, to the superclass.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class CustomerFilterProxyDto extends AbstractProxyDto implements CustomerFilterDto
{
    private static final long serialVersionUID = -2914934257556534172L;

    public CustomerFilterProxyDto(Long id, Long version)
    {
        super(id, version);
    }

    public CustomerFilterProxyDto(Long replaceId)
    {
        super(replaceId);
    }
}
