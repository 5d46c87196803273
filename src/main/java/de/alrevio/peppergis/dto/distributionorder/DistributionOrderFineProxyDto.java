/*
 * Proxy form of a fine with no fields of its own. Both constructors only forward their arguments
 * to AbstractProxyDto, either an id with a version or a replaceId.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderFineProxyDto extends AbstractProxyDto
implements DistributionOrderFineDto {

	private static final long serialVersionUID = -1760818435530372252L;

	public DistributionOrderFineProxyDto(Long id, Long version) {
		super(id, version);
	
	}
	
	public DistributionOrderFineProxyDto(Long replaceId) {
		super(replaceId);
	
	}
	
}
