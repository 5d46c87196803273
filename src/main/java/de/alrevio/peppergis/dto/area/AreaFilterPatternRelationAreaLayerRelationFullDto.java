/*
 * Links one area layer to one filter pattern setup, on top of the identity kept by
 * AbstractSpecificDto. AreaFilterPatternSetupFullDto holds an array typed by this DTO's interface,
 * so a setup can list its layer links. The fields are declared after the constructors and have no
 * initializers, so they start null.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class AreaFilterPatternRelationAreaLayerRelationFullDto extends AbstractSpecificDto implements AreaFilterPatternRelationAreaLayerRelationDto {

	private static final long serialVersionUID = 7499270557678940509L;
	
	public AreaFilterPatternRelationAreaLayerRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaFilterPatternRelationAreaLayerRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	private AreaLayerDto areaLayer;
	private AreaFilterPatternSetupDto areaFilterPatternSetup;
	
	public AreaLayerDto getAreaLayer() {
		return areaLayer;
	}
	public void setAreaLayer(AreaLayerDto areaLayer) {
		this.areaLayer = areaLayer;
	}
	public AreaFilterPatternSetupDto getAreaFilterPatternSetup() {
		return areaFilterPatternSetup;
	}
	public void setAreaFilterPatternSetup(AreaFilterPatternSetupDto areaFilterPatternSetup) {
		this.areaFilterPatternSetup = areaFilterPatternSetup;
	}
}
