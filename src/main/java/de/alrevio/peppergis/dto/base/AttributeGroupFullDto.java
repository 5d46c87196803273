/*
 * Carries an attribute group for client and server: a name, a description and an
 * AttributeGroupType, each with a getter and setter and no other logic.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.AttributeGroupType;

/**
 * Full form of an attribute group, with the values and relations its client model reads and writes.
 */
public class AttributeGroupFullDto extends AbstractSpecificDto implements AttributeGroupDto {
	private static final long serialVersionUID = -8723177989655673577L;

	private String name;
	private String description;
	/**
	 * Stored as given and null until set; it is not derived from name or description.
	 */
	private AttributeGroupType groupType;

	public AttributeGroupFullDto(Long id, Long version) {
		super(id, version);
	}

	public AttributeGroupFullDto(Long replaceId) {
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

	public AttributeGroupType getGroupType() {
		return groupType;
	}

	public void setGroupType(AttributeGroupType groupType) {
		this.groupType = groupType;
	}
}
