/*
 * Carries one choice value between layers as a plain bean: each setter stores its argument
 * unchanged and each getter hands back that same reference, with no checks. A value links up to at
 * most one parent and down through an array of children, and the two directions are set
 * independently.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of an objection cause static choice value, with the values and relations its client
 * model reads and writes.
 */
public class ObjectionCauseStaticChoiceValueFullDto extends AbstractSpecificDto implements ObjectionCauseStaticChoiceValueDto {
	private static final long serialVersionUID = -6598432798608858084L;

	private String name;
	private String description;
	private String value;
	private Integer sortOrder;
	/**
	 * Setting the parent does not add this value to the parent's child array, so callers keep both
	 * directions in step themselves.
	 */
	private ObjectionCauseStaticChoiceValueDto parent;
	private ObjectionCauseStaticChoiceValueDto[] child;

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

	public ObjectionCauseStaticChoiceValueDto getParent() {
		return parent;
	}

	public void setParent(ObjectionCauseStaticChoiceValueDto parent) {
		this.parent = parent;
	}

	public ObjectionCauseStaticChoiceValueDto[] getChild() {
		return child;
	}

	public void setChild(ObjectionCauseStaticChoiceValueDto[] child) {
		this.child = child;
	}
}
