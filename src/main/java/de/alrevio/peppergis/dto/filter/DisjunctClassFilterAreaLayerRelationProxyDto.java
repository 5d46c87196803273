/*
 * Proxy form of the relation between an area layer and a disjunct class filter set, carrying no
 * fields beyond its superclass; the constructor taking id and version and the one taking replaceId
 * both forward to it unchanged.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DisjunctClassFilterAreaLayerRelationProxyDto extends AbstractProxyDto
                                                                                 implements
                                                                                 DisjunctClassFilterAreaLayerRelationDto
{
    private static final long serialVersionUID = -1703472035004233795L;

    public DisjunctClassFilterAreaLayerRelationProxyDto(Long id, Long version)
    {
        super(id, version);
    }

    public DisjunctClassFilterAreaLayerRelationProxyDto(Long replaceId)
    {
        super(replaceId);
    }
}
