/*
 * Named filter pattern: an array of filter relations, an array of area-layer links for which the
 * pattern applies, and a flag telling standard templates from ones the user made. It is the root
 * of the setup, relation and parameter chain; the child objects point back to it through their own
 * fields. Arrays are stored and returned by reference without copying.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class ParcelFilterPatternSetupFullDto extends AbstractSpecificDto implements ParcelFilterPatternSetupDto {

	private static final long serialVersionUID = 8218789163032352935L;

	/**
	 * Name
	 */
	private String name;

	/**
	 * Daten der zu verwendenden Filter
	 */
	private ParcelFilterPatternRelationDto[] relations;

	/**
	 * Beziehungen zu Gebietsebenen für die das Pattern angewendet werden soll
	 */
	private ParcelFilterPatternRelationAreaLayerRelationDto[] parcelFilterPatternRelationAreaLayerRelations;

	/**
	 * Handelt es sich um eine Standardvorlage (false) oder um eine vom Anwender selbst erstellte
	 */
	private Boolean modifiable;

	public ParcelFilterPatternSetupFullDto(Long id, Long version) {
		super(id, version);
	}

	public ParcelFilterPatternSetupFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored array, not a copy; null until set.
	 */
	public ParcelFilterPatternRelationDto[] getRelations() {
		return this.relations;
	}

	/**
	 * Replaces the whole array; each relation's patternSetup field is left as it was.
	 */
	public void setRelations(ParcelFilterPatternRelationDto[] relations) {
		this.relations = relations;
	}

	public ParcelFilterPatternRelationAreaLayerRelationDto[] getParcelFilterPatternRelationAreaLayerRelations() {
		return this.parcelFilterPatternRelationAreaLayerRelations;
	}

	/**
	 * Replaces the array as given; the links' own setup fields are not touched.
	 */
	public void setParcelFilterPatternRelationAreaLayerRelations(ParcelFilterPatternRelationAreaLayerRelationDto[] parcelFilterPatternRelationAreaLayerRelations) {
		this.parcelFilterPatternRelationAreaLayerRelations = parcelFilterPatternRelationAreaLayerRelations;
	}

	/**
	 * Boxed Boolean, so null is a third state besides true and false; callers unboxing it must
	 * check for null first.
	 */
	public Boolean getModifiable() {
		return this.modifiable;
	}

	public void setModifiable(Boolean modifiable) {
		this.modifiable = modifiable;
	}
}
