/*
 * Identity-only form of a deliverer branch entry: it keeps no branch, deliverer or start time, and
 * both constructors just forward their arguments to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * ProxyDto implementation for {@link AreaDelivererBranchDto}
 */
public class AreaDelivererBranchProxyDto extends AbstractProxyDto implements AreaDelivererBranchDto {

    /**
     * Seriennummer
     */
    private static final long serialVersionUID = 5334515475420111955L;

    public AreaDelivererBranchProxyDto(Long id, Long version) {
        super(id, version);
    }

    public AreaDelivererBranchProxyDto(Long replaceId) {
        super(replaceId);
    }

}
