/*
 * Proxy form of an attribute value filter with no fields of its own; its constructors forward
 * either id and version or replaceId to the superclass.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class AttributeValueFilterProxyDto extends AbstractProxyDto implements AttributeValueFilterDto
{

    private static final long serialVersionUID = -7371315002888675475L;

    public AttributeValueFilterProxyDto(Long id, Long version)
    {
        super(id, version);
    }

    public AttributeValueFilterProxyDto(Long replaceId)
    {
        super(replaceId);
    }
}
