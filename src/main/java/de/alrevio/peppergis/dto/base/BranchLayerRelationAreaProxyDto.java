/*
 * Proxy form of a branch layer relation area with no fields of its own; either constructor passes
 * its arguments unchanged to AbstractProxyDto, which holds the identity.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class BranchLayerRelationAreaProxyDto extends AbstractProxyDto
        implements BranchLayerRelationAreaDto {

    private static final long serialVersionUID = -4856257505063026074L;

    public BranchLayerRelationAreaProxyDto(Long id, Long version) {
        super(id, version);
    }

    public BranchLayerRelationAreaProxyDto(final Long replaceId) {
        super(replaceId);
    }

}
