/*
 * Mutable holder for one pattern relation: its pattern setup, renderer type, sort order and
 * parameters. Each setter stores the value exactly as passed, null included, and each getter
 * returns it unchanged, so the object checks no rules of its own.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.RendererType;

/**
 * Full Dto.
 * 
 */
public class PoiFilterPatternRelationFullDto extends AbstractSpecificDto implements PoiFilterPatternRelationDto {

	private static final long serialVersionUID = 3793847704080806737L;

	public PoiFilterPatternRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public PoiFilterPatternRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	/**
	 * Typed by the interface, so this can hold a PoiFilterPatternSetupProxyDto with only
	 * identifiers or a PoiFilterPatternSetupFullDto, whose relations array may point back to this
	 * object.
	 */
	private PoiFilterPatternSetupDto patternSetup;
	private RendererType rendererType;
	/**
	 * Boxed, so it can be null; unboxing a null value throws NullPointerException.
	 */
	private Integer sortOrder;
	private PoiFilterPatternParameterDto[] parameters;

	public PoiFilterPatternSetupDto getPatternSetup() {
		return this.patternSetup;
	}

	public void setPatternSetup(PoiFilterPatternSetupDto patternSetup) {
		this.patternSetup = patternSetup;
	}

	public RendererType getRendererType() {
		return this.rendererType;
	}

	public void setRendererType(RendererType rendererType) {
		this.rendererType = rendererType;
	}

	public Integer getSortOrder() {
		return this.sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes to its elements show through here.
	 */
	public PoiFilterPatternParameterDto[] getParameters() {
		return this.parameters;
	}

	public void setParameters(PoiFilterPatternParameterDto[] parameters) {
		this.parameters = parameters;
	}

}
