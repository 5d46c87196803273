/*
 * Reference-only form of ServiceMobileMaskPreviewDto, adding nothing beyond what the superclass
 * constructors receive.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy Dto.
 * 
 */
public class ServiceMobileMaskPreviewProxyDto extends AbstractProxyDto implements ServiceMobileMaskPreviewDto {

    private static final long serialVersionUID = -4875938496166763622L;

    public ServiceMobileMaskPreviewProxyDto(Long id, Long version) {
        super(id, version);
    }

    public ServiceMobileMaskPreviewProxyDto(Long replaceId) {
        super(replaceId);
    }
}
