/*
 * Full form of a stop relation filter: besides what its superclass constructors take, it carries a
 * name, an attribute value filter and a modifiable flag. Each is set and read through plain
 * accessors with no checks or defaults, so anything never set reads as null.
 */
package de.alrevio.peppergis.dto.filter;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class ServiceTicketStopRelationFilterFullDto extends AbstractSpecificDto implements ServiceTicketStopRelationFilterDto {
	private static final long serialVersionUID = -6311979931393640829L;
	private String name;
	private AttributeValueFilterDto attributeValueFilter;
	/**
	 * Boxed Boolean, so it has three states: true, false, and null until set.
	 */
	private Boolean modifiable;

	
	public ServiceTicketStopRelationFilterFullDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Built from replaceId alone; name, filter and flag stay null until their setters run.
	 */
	public ServiceTicketStopRelationFilterFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return this.name;
	}

	public void setName(String argValue) {
		this.name = argValue;
	}

	public AttributeValueFilterDto getAttributeValueFilter() {
		return this.attributeValueFilter;
	}

	public void setAttributeValueFilter(AttributeValueFilterDto argValue) {
		this.attributeValueFilter = argValue;
	}


	public Boolean getModifiable() {
		return this.modifiable;
	}

	public void setModifiable(Boolean argValue) {
		this.modifiable = argValue;
	}

}
