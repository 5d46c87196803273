/*
 * Describes one fixed choice for a letter attribute: a name, a description, a value string, a sort
 * position and the LetterAttributeValueDescriptorDto it refers to, held in plain fields with
 * unchecked getters and setters.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a letter static choice attribute value, with the values and relations its client
 * model reads and writes.
 */
public class LetterStaticChoiceAttributeValueFullDto extends AbstractSpecificDto implements LetterStaticChoiceAttributeValueDto {
	private static final long serialVersionUID = -7269206988227506879L;

	private String name;
	private String description;
	private String value;
	/**
	 * Boxed Integer that may be null. Nothing here orders or deduplicates positions among the
	 * descriptor's choices.
	 */
	private Integer sortOrder;
	/**
	 * Pairs with the descriptor's staticChoiceValues array, but setting it here does not add this
	 * choice to that array.
	 */
	private LetterAttributeValueDescriptorDto letterAttributeValueDescriptor;

	/**
	 * Only two constructors exist, so every instance starts from identity data given to
	 * AbstractSpecificDto.
	 */
	public LetterStaticChoiceAttributeValueFullDto(Long id, Long version) {
		super(id, version);
	}

	public LetterStaticChoiceAttributeValueFullDto(Long replaceId) {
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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public LetterAttributeValueDescriptorDto getLetterAttributeValueDescriptor() {
		return letterAttributeValueDescriptor;
	}

	public void setLetterAttributeValueDescriptor(LetterAttributeValueDescriptorDto letterAttributeValueDescriptor) {
		this.letterAttributeValueDescriptor = letterAttributeValueDescriptor;
	}
}
