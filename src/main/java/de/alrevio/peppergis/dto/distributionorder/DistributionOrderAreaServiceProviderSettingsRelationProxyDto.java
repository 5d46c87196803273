/*
 * Reference-only distribution order area service provider settings relation; constructors forward
 * arguments unchanged to AbstractProxyDto and add no state.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderAreaServiceProviderSettingsRelationProxyDto extends AbstractProxyDto implements DistributionOrderAreaServiceProviderSettingsRelationDto {
	/**
	 * A fixed serialVersionUID keeps serialized forms of this class compatible.
	 */
	private static final long serialVersionUID = -2991873696412769801L;

	public DistributionOrderAreaServiceProviderSettingsRelationProxyDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderAreaServiceProviderSettingsRelationProxyDto(Long replaceId) {
		super(replaceId);
	}
}
