/*
 * Proxy form of ServiceValueDescriptorDto that adds no state and passes its constructor arguments
 * unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ServiceValueDescriptorProxyDto extends AbstractProxyDto implements ServiceValueDescriptorDto {

	private static final long serialVersionUID = 3308274084448116704L;

	public ServiceValueDescriptorProxyDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Passes replaceId to the single-argument AbstractProxyDto constructor.
	 */
	public ServiceValueDescriptorProxyDto(Long replaceId) {
		super(replaceId);
	}

}
