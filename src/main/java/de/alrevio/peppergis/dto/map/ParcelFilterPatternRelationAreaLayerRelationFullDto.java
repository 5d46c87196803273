/*
 * Link record pairing one area layer with the filter pattern setup to apply for that layer.
 * ParcelFilterPatternSetupFullDto keeps an array of these. Setting either side here does not
 * update the setup's array.
 */
package de.alrevio.peppergis.dto.map;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;

public class ParcelFilterPatternRelationAreaLayerRelationFullDto extends AbstractSpecificDto implements ParcelFilterPatternRelationAreaLayerRelationDto {

	private static final long serialVersionUID = -7914154555853464058L;

	/**
	 * Gebietsebene für die ein Pattern angewendet werden soll
	 */
	private AreaLayerDto areaLayer;

	/**
	 * Filterpattern das mit der Gebietsebene korrespondiert und gesetzt werden soll, sobald die Gebietsebene ausgewählt wurde
	 */
	private ParcelFilterPatternSetupDto parcelFilterPatternSetup;

	/**
	 * Both arguments are forwarded unchanged to the superclass; nulls are not rejected here.
	 */
	public ParcelFilterPatternRelationAreaLayerRelationFullDto(Long id, Long version) {
		super(id, version);
	}

	public ParcelFilterPatternRelationAreaLayerRelationFullDto(Long replaceId) {
		super(replaceId);
	}

	public AreaLayerDto getAreaLayer() {
		return this.areaLayer;
	}

	public void setAreaLayer(AreaLayerDto areaLayer) {
		this.areaLayer = areaLayer;
	}

	public ParcelFilterPatternSetupDto getParcelFilterPatternSetup() {
		return this.parcelFilterPatternSetup;
	}

	/**
	 * Only assigns; the setup's own list of area-layer links stays as it was, so a new link must
	 * also be added there.
	 */
	public void setParcelFilterPatternSetup(ParcelFilterPatternSetupDto parcelFilterPatternSetup) {
		this.parcelFilterPatternSetup = parcelFilterPatternSetup;
	}
}
