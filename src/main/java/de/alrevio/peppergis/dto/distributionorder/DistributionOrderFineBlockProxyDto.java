/*
 * Proxy form of a fine block that adds no fields. Its constructors pass an id with a version, or a
 * replaceId, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderFineBlockProxyDto extends AbstractProxyDto
implements DistributionOrderFineBlockDto {

	private static final long serialVersionUID = -2064928983457392910L;

	public DistributionOrderFineBlockProxyDto(Long id, Long version) {
		super(id, version);
	
	}
	
	public DistributionOrderFineBlockProxyDto(Long replaceId) {
		super(replaceId);
	
	}
	
}
