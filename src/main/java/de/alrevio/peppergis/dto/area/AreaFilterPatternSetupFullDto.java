/*
 * Top node of a named filter pattern. It holds an array of pattern relations, an array of links to
 * area layers and two Boolean switches. The constructors set only identity, through
 * AbstractSpecificDto, so the name, the arrays and the flags are null until assigned. The flags
 * are Boolean objects, so null differs from false, and unboxing a null into a boolean throws
 * NullPointerException.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class AreaFilterPatternSetupFullDto extends AbstractSpecificDto implements AreaFilterPatternSetupDto {

	private static final long serialVersionUID = -2268191281546166094L;
	
	private String name;
	/**
	 * The setter keeps the array reference as given, so the caller and this DTO share one array.
	 */
	private AreaFilterPatternRelationDto[] relations;
	private AreaFilterPatternRelationAreaLayerRelationDto[] areaFilterPatternRelationAreaLayerRelations;
	private Boolean modifiable;
	private Boolean distributionOrderActive;

	
	public AreaFilterPatternSetupFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaFilterPatternSetupFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AreaFilterPatternRelationDto[] getRelations() {
		return relations;
	}

	public void setRelations(AreaFilterPatternRelationDto[] relations) {
		this.relations = relations;
	}

	public AreaFilterPatternRelationAreaLayerRelationDto[] getAreaFilterPatternRelationAreaLayerRelations() {
		return areaFilterPatternRelationAreaLayerRelations;
	}

	public void setAreaFilterPatternRelationAreaLayerRelations(AreaFilterPatternRelationAreaLayerRelationDto[] areaFilterPatternRelationAreaLayerRelations) {
		this.areaFilterPatternRelationAreaLayerRelations = areaFilterPatternRelationAreaLayerRelations;
	}

	public Boolean getModifiable() {
		return modifiable;
	}

	public void setModifiable(Boolean modifiable) {
		this.modifiable = modifiable;
	}

	public Boolean getDistributionOrderActive() {
		return distributionOrderActive;
	}

	public void setDistributionOrderActive(Boolean distributionOrderActive) {
		this.distributionOrderActive = distributionOrderActive;
	}

}
