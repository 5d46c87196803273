package de.alrevio.peppergis.dto.quality;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of an objection cause static choice value: the fields its client model reads and
 * writes, each a plain nullable slot with a getter and a setter.
 */
public class ObjectionCauseStaticChoiceValueFullDto extends AbstractSpecificDto implements ObjectionCauseStaticChoiceValueDto {

	private static final long serialVersionUID = 8611085752381778844L;

	private String name;
	private String description;
	private String value;
	private Integer sortOrder;
	private String showFor;

	public ObjectionCauseStaticChoiceValueFullDto(Long id, Long version) {
		super(id, version);
	}

	public ObjectionCauseStaticChoiceValueFullDto(Long replaceId) {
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

	public String getShowFor() {
		return showFor;
	}

	public void setShowFor(String showFor) {
		this.showFor = showFor;
	}
}
