/*
 * Proxy form of TenantDto that adds no state and passes its constructor arguments to
 * AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class TenantProxyDto extends AbstractProxyDto implements TenantDto {

	private static final long serialVersionUID = -3759848041748454702L;

	public TenantProxyDto(Long id, Long version) {
		super(id, version);
	}

	public TenantProxyDto(Long replaceId) {
		super(replaceId);
	}

}
