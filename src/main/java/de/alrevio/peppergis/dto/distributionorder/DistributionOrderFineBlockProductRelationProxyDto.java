/*
 * Proxy form of a fine block product relation with no state of its own. Both constructors only
 * forward their arguments to AbstractProxyDto, either an id with a version or a replaceId.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderFineBlockProductRelationProxyDto extends AbstractProxyDto
implements DistributionOrderFineBlockProductRelationDto {

	private static final long serialVersionUID = 5127165396241695838L;

	public DistributionOrderFineBlockProductRelationProxyDto(Long id, Long version) {
		super(id, version);
	
	}
	
	public DistributionOrderFineBlockProductRelationProxyDto(Long replaceId) {
		super(replaceId);
	
	}
	
}
