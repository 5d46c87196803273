/*
 * Defines one attribute slot for letters with a name, description, key and AttributeValueType. It
 * also holds flags for editing, printing, modifying and obligation, sort and print positions, a
 * print length, numeric bounds, an AttributeGroupDto and the array of
 * LetterStaticChoiceAttributeValueDto choices. The class only stores these values and checks no
 * combination, so a lowerLimit above upperLimit, or choices for any AttributeValueType, are
 * accepted as set.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.AttributeValueType;

/**
 * Full form of a letter attribute value descriptor, with the values and relations its client model
 * reads and writes.
 */
public class LetterAttributeValueDescriptorFullDto extends AbstractSpecificDto implements LetterAttributeValueDescriptorDto {
	private static final long serialVersionUID = 2107957382461119906L;

	private String name;
	private String description;
	/**
	 * Plain string with no uniqueness or format check.
	 */
	private String key;
	private AttributeValueType attributeValueType;
	/**
	 * Separate from modifiable, and each Boolean can be null, true or false on its own.
	 */
	private Boolean editable;
	/**
	 * sortOrder and printSortOrder are set independently, so an attribute can be third in one and
	 * first in the other.
	 */
	private Integer sortOrder;
	private Boolean canPrint;
	private Integer printSortOrder;
	/**
	 * Boxed Integer with no range check, so zero, negative or null values are stored as given.
	 */
	private Integer printLength;
	/**
	 * Array stored by reference. Setting it does not set each choice's own
	 * letterAttributeValueDescriptor field, so both sides must be linked separately.
	 */
	private LetterStaticChoiceAttributeValueDto[] staticChoiceValues;
	private Boolean modifiable;
	/**
	 * Each bound is nullable on its own, and nothing ensures lowerLimit <= upperLimit, so 10.0 and
	 * 5.0 are both accepted.
	 */
	private Double lowerLimit;
	private Double upperLimit;
	private AttributeGroupDto group;
	/**
	 * Boxed Boolean, so null stays distinct from false for code deciding whether a value is
	 * required.
	 */
	private Boolean obligatory;

	/**
	 * Both constructors only forward identity data to AbstractSpecificDto, and every field starts
	 * null.
	 */
	public LetterAttributeValueDescriptorFullDto(Long id, Long version) {
		super(id, version);
	}

	public LetterAttributeValueDescriptorFullDto(Long replaceId) {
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

	public LetterStaticChoiceAttributeValueDto[] getStaticChoiceValues() {
		return staticChoiceValues;
	}

	public void setStaticChoiceValues(LetterStaticChoiceAttributeValueDto[] staticChoiceValues) {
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

	public Boolean getObligatory() {
		return obligatory;
	}

	public void setObligatory(Boolean obligatory) {
		this.obligatory = obligatory;
	}
}
