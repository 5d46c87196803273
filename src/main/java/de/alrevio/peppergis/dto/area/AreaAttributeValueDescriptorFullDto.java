/*
 * Holds, for transfer between client and server, how one kind of area attribute is described:
 * naming and key, value type, editing, ordering, print and range settings, fixed choices, group,
 * and two distribution order grouping levels. There is no logic. Each getter returns its field and
 * each setter replaces it without checks or copying, so arrays and referenced DTOs are shared with
 * whoever set them. Every field is a boxed or reference type and stays null until set, so null
 * means unset rather than false or zero.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.base.AttributeGroupDto;
import de.alrevio.peppergis.type.AttributeValueType;

/**
 * Full form of an area attribute value descriptor, with the values and relations its client model
 * reads and writes.
 */
public class AreaAttributeValueDescriptorFullDto extends AbstractSpecificDto implements AreaAttributeValueDescriptorDto {
	/**
	 * Fixed explicitly, so Java serialization matches this class across edits to its fields;
	 * changing the number makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -2999423066546062540L;

	private String name;
	private String description;
	private String key;
	private AttributeValueType attributeValueType;
	/**
	 * Boolean rather than boolean, so this and the other flags have three states; unboxing a null
	 * one in a condition throws NullPointerException, so readers test for null first.
	 */
	private Boolean editable;
	private Integer sortOrder;
	private Boolean canPrint;
	private Integer printSortOrder;
	private Integer printLength;
	/**
	 * Null and an empty array are kept apart; the DTO never turns one into the other.
	 */
	private AreaStaticChoiceAttributeValueDto[] staticChoiceValues;
	private Boolean modifiable;
	/**
	 * Both limits are stored as given, either may be null, and nothing here checks that lowerLimit
	 * lies below upperLimit.
	 */
	private Double lowerLimit;
	private Double upperLimit;
	private AttributeGroupDto group;
	private Boolean deliveryCountable;
	/**
	 * The two levels are separate fields, and nothing ties a flag to either group array.
	 */
	private Boolean distributionOrderGroupableLevel1;
	private Boolean distributionOrderGroupableLevel2;
	private AreaAttributeValueDescriptorDistributionOrderGroupDto[] distributionOrderGroup1;
	private AreaAttributeValueDescriptorDistributionOrderGroupDto[] distributionOrderGroup2;
	private Boolean obligatory;

	/**
	 * Passes id and version unchanged to AbstractSpecificDto; every field of this class stays null
	 * until its setter is called.
	 */
	public AreaAttributeValueDescriptorFullDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * The replaceId form also hands its argument unchanged to AbstractSpecificDto and leaves this
	 * class's fields null.
	 */
	public AreaAttributeValueDescriptorFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public AttributeValueType getAttributeValueType() {
		return attributeValueType;
	}

	public void setAttributeValueType(AttributeValueType attributeValueType) {
		this.attributeValueType = attributeValueType;
	}

	public Boolean getEditable() {
		return editable;
	}

	public void setEditable(Boolean editable) {
		this.editable = editable;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public Boolean getCanPrint() {
		return canPrint;
	}

	public void setCanPrint(Boolean canPrint) {
		this.canPrint = canPrint;
	}

	public Integer getPrintSortOrder() {
		return printSortOrder;
	}

	public void setPrintSortOrder(Integer printSortOrder) {
		this.printSortOrder = printSortOrder;
	}

	public Integer getPrintLength() {
		return printLength;
	}

	public void setPrintLength(Integer printLength) {
		this.printLength = printLength;
	}

	public AreaStaticChoiceAttributeValueDto[] getStaticChoiceValues() {
		return staticChoiceValues;
	}

	/**
	 * Keeps the caller's array itself, not a copy, so later element changes on either side are
	 * seen by both.
	 */
	public void setStaticChoiceValues(AreaStaticChoiceAttributeValueDto[] staticChoiceValues) {
		this.staticChoiceValues = staticChoiceValues;
	}

	public Boolean getModifiable() {
		return modifiable;
	}

	public void setModifiable(Boolean modifiable) {
		this.modifiable = modifiable;
	}

	public Double getLowerLimit() {
		return lowerLimit;
	}

	public void setLowerLimit(Double lowerLimit) {
		this.lowerLimit = lowerLimit;
	}

	public Double getUpperLimit() {
		return upperLimit;
	}

	public void setUpperLimit(Double upperLimit) {
		this.upperLimit = upperLimit;
	}

	public AttributeGroupDto getGroup() {
		return group;
	}

	public void setGroup(AttributeGroupDto group) {
		this.group = group;
	}

	public Boolean getDeliveryCountable() {
		return deliveryCountable;
	}

	public void setDeliveryCountable(Boolean deliveryCountable) {
		this.deliveryCountable = deliveryCountable;
	}

	public Boolean getDistributionOrderGroupableLevel1() {
		return distributionOrderGroupableLevel1;
	}

	public void setDistributionOrderGroupableLevel1(Boolean distributionOrderGroupableLevel1) {
		this.distributionOrderGroupableLevel1 = distributionOrderGroupableLevel1;
	}

	public Boolean getDistributionOrderGroupableLevel2() {
		return distributionOrderGroupableLevel2;
	}

	public void setDistributionOrderGroupableLevel2(Boolean distributionOrderGroupableLevel2) {
		this.distributionOrderGroupableLevel2 = distributionOrderGroupableLevel2;
	}

	public AreaAttributeValueDescriptorDistributionOrderGroupDto[] getDistributionOrderGroup1() {
		return distributionOrderGroup1;
	}

	public void setDistributionOrderGroup1(AreaAttributeValueDescriptorDistributionOrderGroupDto[] distributionOrderGroup1) {
		this.distributionOrderGroup1 = distributionOrderGroup1;
	}

	public AreaAttributeValueDescriptorDistributionOrderGroupDto[] getDistributionOrderGroup2() {
		return distributionOrderGroup2;
	}

	public void setDistributionOrderGroup2(AreaAttributeValueDescriptorDistributionOrderGroupDto[] distributionOrderGroup2) {
		this.distributionOrderGroup2 = distributionOrderGroup2;
	}

	public Boolean getObligatory() {
		return obligatory;
	}

	public void setObligatory(Boolean obligatory) {
		this.obligatory = obligatory;
	}
}
