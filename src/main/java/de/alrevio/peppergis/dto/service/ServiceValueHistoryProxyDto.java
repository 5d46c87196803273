/*
 * Proxy implementation of ServiceValueHistoryDto with no fields of its own; both constructors
 * forward directly to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.service;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class ServiceValueHistoryProxyDto extends AbstractProxyDto implements ServiceValueHistoryDto {

	private static final long serialVersionUID = 2790647698931361679L;

	public ServiceValueHistoryProxyDto(Long id, Long version) {
        super(id, version);
    }

    public ServiceValueHistoryProxyDto(Long replaceId) {
        super(replaceId);
    }

}
