/*
 * Reference form of the service-provider sub-order DTO, with no fields of its own. Each
 * constructor forwards the identifier, and optionally a version, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderServiceProviderSubOrderProxyDto extends AbstractProxyDto implements DistributionOrderServiceProviderSubOrderDto{
	
	private static final long serialVersionUID = -8120371279531367919L;

	public DistributionOrderServiceProviderSubOrderProxyDto(Long id,Long version) {
		super(id, version);
	}
	
	public DistributionOrderServiceProviderSubOrderProxyDto(Long id) {
		super(id);
	}

}
