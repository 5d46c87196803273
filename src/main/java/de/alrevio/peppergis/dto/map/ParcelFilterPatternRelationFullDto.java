/*
 * One filter entry inside a pattern setup, giving the renderer type, a sort position and its
 * parameter list. It sits between ParcelFilterPatternSetupFullDto, which holds relations, and
 * ParcelFilterPatternParameterFullDto, which points back to a relation. Links in either direction
 * are plain fields, so each side must be updated separately.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.RendererType;

public class ParcelFilterPatternRelationFullDto extends AbstractSpecificDto implements ParcelFilterPatternRelationDto {

	private static final long serialVersionUID = -1429318995714643177L;

	/**
	 * Pattern, welches zugeordnet werden soll
	 */
	private ParcelFilterPatternSetupDto patternSetup;

	/**
	 * Renderer-Art die mit dem Pattern verwendet werden sollen
	 */
	private RendererType rendererType;

	/**
	 * Reihenfolge
	 */
	private Integer sortOrder;

	/**
	 * Parameter die mit dem Filter übergeben werden sollen
	 */
	private ParcelFilterPatternParameterDto[] parameters;

	public ParcelFilterPatternRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public ParcelFilterPatternRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public ParcelFilterPatternSetupDto getPatternSetup() {
		return this.patternSetup;
	}

	/**
	 * Sets only the back link; the setup's relations array is not changed.
	 */
	public void setPatternSetup(ParcelFilterPatternSetupDto patternSetup) {
		this.patternSetup = patternSetup;
	}

	public RendererType getRendererType() {
		return this.rendererType;
	}

	public void setRendererType(RendererType rendererType) {
		this.rendererType = rendererType;
	}

	/**
	 * Boxed Integer, null until set; sorting code must handle null before unboxing.
	 */
	public Integer getSortOrder() {
		return this.sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * Returns the stored array itself; edits through it change this relation. Null until set.
	 */
	public ParcelFilterPatternParameterDto[] getParameters() {
		return this.parameters;
	}

	public void setParameters(ParcelFilterPatternParameterDto[] parameters) {
		this.parameters = parameters;
	}
}
