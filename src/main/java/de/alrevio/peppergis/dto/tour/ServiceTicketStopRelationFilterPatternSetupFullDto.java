/*
 * Full form of a filter pattern setup: a name, a modifiable flag and the array of relations that
 * make up the pattern, each of which may be a full or a proxy DTO. Accessors are plain, with no
 * checks.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class ServiceTicketStopRelationFilterPatternSetupFullDto extends AbstractSpecificDto
		implements ServiceTicketStopRelationFilterPatternSetupDto {
	private static final long serialVersionUID = -6262572408934642698L;
	private String name;
	/**
	 * Setter keeps the caller's array reference, not a copy; null and an empty array are both
	 * accepted.
	 */
	private ServiceTicketStopRelationFilterPatternRelationDto[] relations;
	/**
	 * Boxed, so null is a third state beside true and false.
	 */
	private Boolean modifiable;

	public ServiceTicketStopRelationFilterPatternSetupFullDto(Long id, Long version) {
		super(id, version);
	}

	public ServiceTicketStopRelationFilterPatternSetupFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return this.name;
	}

	public void setName(String argValue) {
		this.name = argValue;
	}

	public ServiceTicketStopRelationFilterPatternRelationDto[] getRelations() {
		return this.relations;
	}

	public void setRelations(ServiceTicketStopRelationFilterPatternRelationDto[] argValue) {
		this.relations = argValue;
	}

	public Boolean getModifiable() {
		return this.modifiable;
	}

	public void setModifiable(Boolean argValue) {
		this.modifiable = argValue;
	}

}
