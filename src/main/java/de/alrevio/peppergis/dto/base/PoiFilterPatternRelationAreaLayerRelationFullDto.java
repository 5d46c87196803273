/*
 * Links an area layer to a Poi filter pattern setup as a mutable, serializable bean that matches
 * the letter filter variant field for field. Both references are held by interface type, so full
 * or proxy forms fit, and nothing checks that either one is set.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;

public class PoiFilterPatternRelationAreaLayerRelationFullDto
		extends AbstractSpecificDto
		implements PoiFilterPatternRelationAreaLayerRelationDto {
	private static final long serialVersionUID = 1429581072657203525L;
	private AreaLayerDto areaLayer;
	private PoiFilterPatternSetupDto poiFilterPatternSetup;

	public PoiFilterPatternRelationAreaLayerRelationFullDto(
			Long id,
			Long version
	) {
		super(id, version);
	}

	public PoiFilterPatternRelationAreaLayerRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public AreaLayerDto getAreaLayer() {
		return this.areaLayer;
	}

	public void setAreaLayer(AreaLayerDto areaLayer) {
		this.areaLayer = areaLayer;
	}

	public PoiFilterPatternSetupDto getPoiFilterPatternSetup() {
		return this.poiFilterPatternSetup;
	}

	public void setPoiFilterPatternSetup(PoiFilterPatternSetupDto poiFilterPatternSetup) {
		this.poiFilterPatternSetup = poiFilterPatternSetup;
	}
}
