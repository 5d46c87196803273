/*
 * Holds one parcel inclusion or exclusion entry: a descriptor key, a Boolean value, a
 * ParcelBlockType and a reference to its owning set. Accessors store and return fields as given
 * with no validation or defaulting. The owning set is typed as WageParcelInclusionExclusionSetDto,
 * so it may be a full set or a proxy. The set also lists its entries in its own array, and nothing
 * in this class keeps the two sides in step.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.ParcelBlockType;

public class WageParcelInclusionExclusionFullDto extends AbstractSpecificDto
		implements WageParcelInclusionExclusionDto {
	private static final long serialVersionUID = 5595101990536921002L;

	public WageParcelInclusionExclusionFullDto(Long replaceId) {
		super(replaceId);
	}

	public WageParcelInclusionExclusionFullDto(Long id, Long version) {
		super(id, version);
	}

	private String descriptorKey;
	/**
	 * Boxed, so null is a third state beside true and false.
	 */
	private Boolean value;
	private ParcelBlockType type;
	private WageParcelInclusionExclusionSetDto wageParcelInclusionExclusionSet;

	public String getDescriptorKey() {
		return descriptorKey;
	}

	public void setDescriptorKey(String descriptorKey) {
		this.descriptorKey = descriptorKey;
	}

	public Boolean getValue() {
		return value;
	}

	public void setValue(Boolean value) {
		this.value = value;
	}

	public ParcelBlockType getType() {
		return type;
	}

	public void setType(ParcelBlockType type) {
		this.type = type;
	}

	public WageParcelInclusionExclusionSetDto getWageParcelInclusionExclusionSet() {
		return wageParcelInclusionExclusionSet;
	}

	public void setWageParcelInclusionExclusionSet(
			WageParcelInclusionExclusionSetDto wageParcelInclusionExclusionSet) {
		this.wageParcelInclusionExclusionSet = wageParcelInclusionExclusionSet;
	}

	

}
