/*
 * Binds a letter filter pattern setup to one renderer type and its ordered parameters, as a
 * mutable, serializable bean. The accessors store and return values as given, and nothing checks
 * that the setup, the relation and its parameters agree with one another.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.RendererType;

public class LetterFilterPatternRelationFullDto extends AbstractSpecificDto
		implements LetterFilterPatternRelationDto {
	private static final long serialVersionUID = -6609957932769436757L;
	private LetterFilterPatternSetupDto patternSetup;
	private RendererType rendererType;
	/**
	 * Held as an Integer, so it may be null; nothing here sorts by it.
	 */
	private Integer sortOrder;
	/**
	 * The array reference itself is stored and returned, so changes a caller later makes to its
	 * elements show through this object.
	 */
	private LetterFilterPatternParameterDto[] parameters;

	public LetterFilterPatternRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public LetterFilterPatternRelationFullDto(final Long replaceId) {
		super(replaceId);
	}

	public LetterFilterPatternSetupDto getPatternSetup() {
		return this.patternSetup;
	}

	public void setPatternSetup(LetterFilterPatternSetupDto patternSetup) {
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

	public LetterFilterPatternParameterDto[] getParameters() {
		return this.parameters;
	}

	public void setParameters(LetterFilterPatternParameterDto[] parameters) {
		this.parameters = parameters;
	}
}
