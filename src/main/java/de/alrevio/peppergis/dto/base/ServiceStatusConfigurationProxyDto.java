/*
 * Reference-only form of ServiceStatusConfigurationDto, adding nothing beyond what the superclass
 * constructors receive.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

/**
 * Proxy Dto.
 * 
 */
public class ServiceStatusConfigurationProxyDto extends AbstractProxyDto implements ServiceStatusConfigurationDto {

    private static final long serialVersionUID = -7433619512284797185L;

    public ServiceStatusConfigurationProxyDto(Long id, Long version) {
        super(id, version);
    }

    public ServiceStatusConfigurationProxyDto(Long replaceId) {
        super(replaceId);
    }
}
