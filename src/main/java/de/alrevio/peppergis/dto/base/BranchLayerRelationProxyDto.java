/*
 * Proxy form of a branch layer relation that adds no fields; each constructor forwards its id and
 * version, or its replaceId, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class BranchLayerRelationProxyDto extends AbstractProxyDto
        implements BranchLayerRelationDto {

    private static final long serialVersionUID = -821181962620611376L;

    public BranchLayerRelationProxyDto(Long id, Long version) {
        super(id, version);
    }

    public BranchLayerRelationProxyDto(final Long replaceId) {
        super(replaceId);
    }

}
