/*
 * Reference form of the spoilage DTO, with no fields of its own. Each constructor forwards the
 * identifier, and optionally a version, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderSpoilageProxyDto extends AbstractProxyDto implements DistributionOrderSpoilageDto {
	
	private static final long serialVersionUID = 676816877377311055L;

	public DistributionOrderSpoilageProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderSpoilageProxyDto(Long id) {
		super(id);
	}
}
