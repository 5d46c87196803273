/*
 * Names a letter filter pattern setup and gathers its renderer relations, its area layer links and
 * a modifiable flag, as a mutable, serializable bean. Each accessor stores or returns the value
 * unchanged, so the arrays are shared with the caller rather than copied.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class LetterFilterPatternSetupFullDto extends AbstractSpecificDto
		implements LetterFilterPatternSetupDto {
	private static final long serialVersionUID = 903178031315375471L;
	private String name;
	/**
	 * Each relation points back here through its own setup field; setting this array does not
	 * update those back references.
	 */
	private LetterFilterPatternRelationDto[] relations;
	private LetterFilterPatternRelationAreaLayerRelationDto[] letterFilterPatternRelationAreaLayerRelations;
	/**
	 * A Boolean object, so it may be null as well as true or false; nothing in this class acts on
	 * it.
	 */
	private Boolean modifiable;

	public LetterFilterPatternSetupFullDto(final Long id, Long version) {
		super(id, version);
	}

	public LetterFilterPatternSetupFullDto(final Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public LetterFilterPatternRelationDto[] getRelations() {
		return this.relations;
	}

	public void setRelations(LetterFilterPatternRelationDto[] relations) {
		this.relations = relations;
	}

	public LetterFilterPatternRelationAreaLayerRelationDto[] getLetterFilterPatternRelationAreaLayerRelations() {
		return this.letterFilterPatternRelationAreaLayerRelations;
	}

	public void setLetterFilterPatternRelationAreaLayerRelations(LetterFilterPatternRelationAreaLayerRelationDto[] letterFilterPatternRelationAreaLayerRelations) {
		this.letterFilterPatternRelationAreaLayerRelations = letterFilterPatternRelationAreaLayerRelations;
	}

	public Boolean getModifiable() {
		return this.modifiable;
	}

	public void setModifiable(Boolean modifiable) {
		this.modifiable = modifiable;
	}
}
