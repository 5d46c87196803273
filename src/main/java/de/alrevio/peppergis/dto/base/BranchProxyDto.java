/*
 * Proxy form of a branch that adds no fields; an id and version, or a single replaceId, go
 * straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class BranchProxyDto extends AbstractProxyDto implements BranchDto {

    private static final long serialVersionUID = 5872440330899035250L;

    public BranchProxyDto(Long id, Long version) {
        super(id, version);
    }

    public BranchProxyDto(final Long replaceId) {
        super(replaceId);
    }

}
