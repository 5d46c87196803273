/*
 * Reference form of the text-brick DTO, carrying only the identifier and optional version passed
 * to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderTextBrickProxyDto extends AbstractProxyDto implements DistributionOrderTextBrickDto{
	
	private static final long serialVersionUID = 70151929817055780L;

	public DistributionOrderTextBrickProxyDto(Long id,Long version) {
		super(id, version);
	}
	
	public DistributionOrderTextBrickProxyDto(Long id) {
		super(id);
	}
}
