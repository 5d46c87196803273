/*
 * Proxy form of a branch postcode relation with no fields of its own; both constructors pass their
 * values straight on to AbstractProxyDto, which holds the identity.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class BranchPostcodeRelationProxyDto extends AbstractProxyDto
        implements BranchPostcodeRelationDto {

    private static final long serialVersionUID = 5577984129506541859L;

    public BranchPostcodeRelationProxyDto(Long id, Long version) {
        super(id, version);
    }

    public BranchPostcodeRelationProxyDto(final Long replaceId) {
        super(replaceId);
    }

}
