/*
 * Identity-only form of a factor entry: it holds no street or mission factor and no period, and
 * both constructors pass their arguments straight to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * ProxyDto implementation for {@link AreaDelivererFactorDto}
 */
public class AreaDelivererFactorProxyDto extends AbstractProxyDto implements AreaDelivererFactorDto {

    /**
     * Seriennummer
     */
    private static final long serialVersionUID = -2853616170326582206L;

    public AreaDelivererFactorProxyDto(Long id, Long version) {
        super(id, version);
    }

    public AreaDelivererFactorProxyDto(Long replaceId) {
        super(replaceId);
    }

}
