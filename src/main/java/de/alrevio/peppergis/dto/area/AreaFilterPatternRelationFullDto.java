/*
 * Ties a filter pattern setup to a renderer type, with a sort position and an array of parameters.
 * Identity comes from AbstractSpecificDto, and all other fields start null. A setup holds an array
 * of relations, and each parameter can name its relation, so setups, relations and parameters link
 * to one another in that order.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.RendererType;

public class AreaFilterPatternRelationFullDto extends AbstractSpecificDto implements AreaFilterPatternRelationDto {

	private static final long serialVersionUID = -8663153036938973207L;
	
	private AreaFilterPatternSetupDto patternSetup;
	private RendererType rendererType;
	private Integer sortOrder;
	/**
	 * The same array reference is stored and returned, so edits made through any holder show
	 * everywhere. A null array and an empty array are distinct states.
	 */
	private AreaFilterPatternParameterDto[] parameters;
	
	public AreaFilterPatternRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaFilterPatternRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public AreaFilterPatternSetupDto getPatternSetup() {
		return patternSetup;
	}

	public void setPatternSetup(AreaFilterPatternSetupDto patternSetup) {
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

	public AreaFilterPatternParameterDto[] getParameters() {
		return parameters;
	}

	public void setParameters(AreaFilterPatternParameterDto[] parameters) {
		this.parameters = parameters;
	}
}
