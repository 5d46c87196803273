/*
 * Proxy implementation of ServiceValueDescriptorDto that adds no state; both constructors only
 * forward their arguments to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ServiceValueDescriptorProxyDto extends AbstractProxyDto implements ServiceValueDescriptorDto {

	private static final long serialVersionUID = 3308274084448116704L;

	public ServiceValueDescriptorProxyDto(Long id, Long version) {
        super(id, version);
    }

    public ServiceValueDescriptorProxyDto(Long replaceId) {
        super(replaceId);
    }

}
