/*
 * Mutable holder for a named pattern setup, its relations and its area-layer relations, and a
 * modifiable flag. Fields are set and read back as given, with no checks or copying.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full Dto.
 * 
 */
public class PoiFilterPatternSetupFullDto extends AbstractSpecificDto implements PoiFilterPatternSetupDto {

	private static final long serialVersionUID = -6006000391571847829L;

	public PoiFilterPatternSetupFullDto(Long id, Long version) {
		super(id, version);
	}

	public PoiFilterPatternSetupFullDto(Long replaceId) {
		super(replaceId);
	}

	private String name;
	/**
	 * Elements are typed by the interface, so proxies and full relation objects can be mixed in
	 * one array; a full relation's patternSetup may refer back to this setup.
	 */
	private PoiFilterPatternRelationDto[] relations;
	private PoiFilterPatternRelationAreaLayerRelationDto[] poiFilterPatternRelationAreaLayerRelations;
	/**
	 * Boxed, so it is null until set; unboxing null throws NullPointerException.
	 */
	private Boolean modifiable;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the array held by this object, not a copy.
	 */
	public PoiFilterPatternRelationDto[] getRelations() {
		return this.relations;
	}

	public void setRelations(PoiFilterPatternRelationDto[] relations) {
		this.relations = relations;
	}

	public PoiFilterPatternRelationAreaLayerRelationDto[] getPoiFilterPatternRelationAreaLayerRelations() {
		return this.poiFilterPatternRelationAreaLayerRelations;
	}

	public void setPoiFilterPatternRelationAreaLayerRelations(PoiFilterPatternRelationAreaLayerRelationDto[] poiFilterPatternRelationAreaLayerRelations) {
		this.poiFilterPatternRelationAreaLayerRelations = poiFilterPatternRelationAreaLayerRelations;
	}

	public Boolean getModifiable() {
		return this.modifiable;
	}

	public void setModifiable(Boolean modifiable) {
		this.modifiable = modifiable;
	}

}
