/*
 * Holds two attribute-value descriptors, one per level, on top of the identity kept by
 * AbstractSpecificDto. Both constructors only pass their arguments to the superclass. Both
 * descriptor fields therefore start null and are filled later through the setters.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class AreaAttributeValueDescriptorDistributionOrderGroupFullDto extends AbstractSpecificDto implements AreaAttributeValueDescriptorDistributionOrderGroupDto {

	private static final long serialVersionUID = 793056999732115997L;
	
	/**
	 * Typed by the interface, so it may hold an AreaAttributeValueDescriptorProxyDto or any other
	 * implementation.
	 */
	private AreaAttributeValueDescriptorDto descriptorLevel1;
	private AreaAttributeValueDescriptorDto descriptorLevel2;
	
	
	public AreaAttributeValueDescriptorDistributionOrderGroupFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaAttributeValueDescriptorDistributionOrderGroupFullDto(Long replaceId) {
		super(replaceId);
	}

	public AreaAttributeValueDescriptorDto getDescriptorLevel1() {
		return descriptorLevel1;
	}
	public void setDescriptorLevel1(AreaAttributeValueDescriptorDto descriptorLevel1) {
		this.descriptorLevel1 = descriptorLevel1;
	}
	public AreaAttributeValueDescriptorDto getDescriptorLevel2() {
		return descriptorLevel2;
	}
	public void setDescriptorLevel2(AreaAttributeValueDescriptorDto descriptorLevel2) {
		this.descriptorLevel2 = descriptorLevel2;
	}

}
