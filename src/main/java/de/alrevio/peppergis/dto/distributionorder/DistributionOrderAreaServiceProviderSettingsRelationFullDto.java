/*
 * Pairs an area object with a distribution order service provider settings relation and holds
 * nothing else beyond what AbstractSpecificDto holds. Each setter stores the reference it is given
 * and each getter returns it unchanged, so the two links are independent and either may stay null.
 * The constructors forward id and version, or replaceId alone, to AbstractSpecificDto, matching
 * DistributionOrderAreaServiceProviderSettingsRelationProxyDto.
 */
package de.alrevio.peppergis.dto.distributionorder;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;

/**
 * Full form of a distribution order area service provider settings relation, with the values and
 * relations its client model reads and writes.
 */
public class DistributionOrderAreaServiceProviderSettingsRelationFullDto extends AbstractSpecificDto implements DistributionOrderAreaServiceProviderSettingsRelationDto {
	/**
	 * Java serialization reads back only instances that were written with this same value.
	 */
	private static final long serialVersionUID = 8484983539135741081L;

	private AreaObjectDto areaObject;
	private DistributionOrderServiceProviderSettingsRelationDto distributionOrderServiceProviderSettingsRelation;

	public DistributionOrderAreaServiceProviderSettingsRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public DistributionOrderAreaServiceProviderSettingsRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public AreaObjectDto getAreaObject() {
		return areaObject;
	}

	public void setAreaObject(AreaObjectDto areaObject) {
		this.areaObject = areaObject;
	}

	public DistributionOrderServiceProviderSettingsRelationDto getDistributionOrderServiceProviderSettingsRelation() {
		return distributionOrderServiceProviderSettingsRelation;
	}

	public void setDistributionOrderServiceProviderSettingsRelation(DistributionOrderServiceProviderSettingsRelationDto distributionOrderServiceProviderSettingsRelation) {
		this.distributionOrderServiceProviderSettingsRelation = distributionOrderServiceProviderSettingsRelation;
	}
}
