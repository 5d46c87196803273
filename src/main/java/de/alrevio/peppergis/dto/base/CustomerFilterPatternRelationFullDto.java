/*
 * Mutable holder for one pattern relation inside a setup: the renderer type, a sort order, the
 * owning setup and the ordered parameters. The setup keeps these relations in its relations array
 * while each relation points back to its setup, and each parameter points back to its relation, so
 * a graph built only from full DTOs on both sides is cyclic.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.RendererType;

/**
 * Full DTO for CustomerFilterPatternRelation transfer object
 */
public class CustomerFilterPatternRelationFullDto extends AbstractSpecificDto implements CustomerFilterPatternRelationDto {

	private static final long serialVersionUID = -367880074590456953L;
	private CustomerFilterPatternSetupDto patternSetup;
	private RendererType rendererType;
	private Integer sortOrder;
	private CustomerFilterPatternParameterDto[] parameters;
	
	public CustomerFilterPatternRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public CustomerFilterPatternRelationFullDto(Long replaceId) {
		super(replaceId);
	}
	
	
	public CustomerFilterPatternSetupDto getPatternSetup() {
		return patternSetup;
	}

	public void setPatternSetup(CustomerFilterPatternSetupDto patternSetup) {
		this.patternSetup = patternSetup;
	}
	
	public RendererType getRendererType() {
		return rendererType;
	}

	public void setRendererType(RendererType rendererType) {
		this.rendererType = rendererType;
	}
	
	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}
	
	public CustomerFilterPatternParameterDto[] getParameters() {
		return parameters;
	}

	/**
	 * Keeps the caller's array itself rather than a copy, so later writes to that array show
	 * through getParameters.
	 */
	public void setParameters(CustomerFilterPatternParameterDto[] parameters) {
		this.parameters = parameters;
	}
	

}
