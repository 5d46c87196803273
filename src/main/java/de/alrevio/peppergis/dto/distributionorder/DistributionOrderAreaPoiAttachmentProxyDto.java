/*
 * Reference-only distribution order area poi attachment; both constructors pass their arguments
 * unchanged to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderAreaPoiAttachmentProxyDto extends AbstractProxyDto implements DistributionOrderAreaPoiAttachmentDto {
	private static final long serialVersionUID = 4215410886910774897L;

	public DistributionOrderAreaPoiAttachmentProxyDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Takes only a replaceId, passed to the superclass's one-argument constructor.
	 */
	public DistributionOrderAreaPoiAttachmentProxyDto(Long replaceId) {
		super(replaceId);
	}
}
