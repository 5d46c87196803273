/*
 * Reference form of the service-provider settings relation DTO, with no fields of its own. Each
 * constructor passes the identifier, and optionally a version, to AbstractProxyDto.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractProxyDto;

public class DistributionOrderServiceProviderSettingsRelationProxyDto extends AbstractProxyDto implements DistributionOrderServiceProviderSettingsRelationDto{
	private static final long serialVersionUID = -4047319624995773547L;
	
	public DistributionOrderServiceProviderSettingsRelationProxyDto(Long id,Long version) {
		super(id, version);
	}
	
	/**
	 * Identifier-only form, used when no version is at hand; the version is left to the superclass
	 * constructor.
	 */
	public DistributionOrderServiceProviderSettingsRelationProxyDto(Long id) {
		super(id);
	}

}
