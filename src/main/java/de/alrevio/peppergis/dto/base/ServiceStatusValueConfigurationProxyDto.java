/*
 * Reference-only form of ServiceStatusValueConfigurationDto that declares no fields and passes its
 * constructor arguments straight to the superclass.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy Dto.
 * 
 */
public class ServiceStatusValueConfigurationProxyDto extends AbstractProxyDto implements ServiceStatusValueConfigurationDto {

    private static final long serialVersionUID = -7106130253499492275L;

    public ServiceStatusValueConfigurationProxyDto(Long id, Long version) {
        super(id, version);
    }

    public ServiceStatusValueConfigurationProxyDto(Long replaceId) {
        super(replaceId);
    }
}
