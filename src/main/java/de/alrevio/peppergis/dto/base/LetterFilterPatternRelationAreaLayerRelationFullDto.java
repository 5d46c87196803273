/*
 * Links an area layer to a letter filter pattern setup as a mutable, serializable bean with plain
 * getters and setters and no checks. Both references use interface types, so either a full or a
 * proxy form can be stored.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;

public class LetterFilterPatternRelationAreaLayerRelationFullDto
		extends AbstractSpecificDto
		implements LetterFilterPatternRelationAreaLayerRelationDto {
	private static final long serialVersionUID = -4374760420834835498L;
	private AreaLayerDto areaLayer;
	/**
	 * Setup side of the link; the setup also holds an array of these relations, and this setter
	 * does not add this object to it.
	 */
	private LetterFilterPatternSetupDto letterFilterPatternSetup;

	public LetterFilterPatternRelationAreaLayerRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public LetterFilterPatternRelationAreaLayerRelationFullDto(final Long replaceId) {
		super(replaceId);
	}

	public AreaLayerDto getAreaLayer() {
		return this.areaLayer;
	}

	public void setAreaLayer(AreaLayerDto areaLayer) {
		this.areaLayer = areaLayer;
	}

	public LetterFilterPatternSetupDto getLetterFilterPatternSetup() {
		return this.letterFilterPatternSetup;
	}

	public void setLetterFilterPatternSetup(LetterFilterPatternSetupDto letterFilterPatternSetup) {
		this.letterFilterPatternSetup = letterFilterPatternSetup;
	}
}
