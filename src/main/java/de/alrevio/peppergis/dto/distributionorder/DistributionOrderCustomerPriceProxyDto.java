/*
 * Proxy form of a customer price that adds no state. Its constructors forward an id with a
 * version, or a replaceId, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderCustomerPriceProxyDto extends AbstractProxyDto
implements DistributionOrderCustomerPriceDto {

	private static final long serialVersionUID = -8799738726029681926L;

	public DistributionOrderCustomerPriceProxyDto(Long id, Long version) {
		super(id, version);
	
	}
	
	public DistributionOrderCustomerPriceProxyDto(Long replaceId) {
		super(replaceId);
	
	}
	
}
