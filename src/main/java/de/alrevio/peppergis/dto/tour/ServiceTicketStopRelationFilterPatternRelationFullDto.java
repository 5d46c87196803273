/*
 * Full form of a relation inside a filter pattern setup: it points back to its setup, names a
 * renderer type, has a sort order and holds its parameters as an array. Accessors are plain reads
 * and assignments, without checks or defaults, so every field is null until set.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.RendererType;

public class ServiceTicketStopRelationFilterPatternRelationFullDto extends
		AbstractSpecificDto implements
		ServiceTicketStopRelationFilterPatternRelationDto {
	private static final long serialVersionUID = 2667716987301947257L;
	
	/**
	 * Back link to the setup; nothing here ties it to the setup's own relations array.
	 */
	private ServiceTicketStopRelationFilterPatternSetupDto patternSetup;
	private RendererType rendererType;
	private Integer sortOrder;
	/**
	 * Stored and returned as the same array reference, so changes to its elements after
	 * setParameters show through getParameters; it may hold full or proxy parameters, or be null.
	 */
	private ServiceTicketStopRelationFilterPatternParameterDto[] parameters;

	public ServiceTicketStopRelationFilterPatternRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public ServiceTicketStopRelationFilterPatternRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public ServiceTicketStopRelationFilterPatternSetupDto getPatternSetup() {
		return this.patternSetup;
	}

	public void setPatternSetup(ServiceTicketStopRelationFilterPatternSetupDto argValue) {
		this.patternSetup = argValue;
	}

	public RendererType getRendererType() {
		return this.rendererType;
	}

	public void setRendererType(RendererType argValue) {
		this.rendererType = argValue;
	}

	public Integer getSortOrder() {
		return this.sortOrder;
	}

	public void setSortOrder(Integer argValue) {
		this.sortOrder = argValue;
	}

	public ServiceTicketStopRelationFilterPatternParameterDto[] getParameters() {
		return this.parameters;
	}

	public void setParameters(ServiceTicketStopRelationFilterPatternParameterDto[] argValue) {
		this.parameters = argValue;
	}

}
