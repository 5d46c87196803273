package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.type.TourDifficultyLevelType;

/**
 * Full form of an area tour difficulty level: the fields its client model reads and writes, each a
 * plain nullable slot with a getter and a setter.
 */
public class AreaTourDifficultyLevelFullDto extends AbstractSpecificDto implements AreaTourDifficultyLevelDto {

	private static final long serialVersionUID = 1110669551573337414L;

	private Double value;
	private Double lower;
	private Double upper;
	private TourDifficultyLevelType type;
	private AreaLayerDto areaLayer;

	public AreaTourDifficultyLevelFullDto(Long id, Long version) {
		super(id, version);
	}

	public AreaTourDifficultyLevelFullDto(Long replaceId) {
		super(replaceId);
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public Double getLower() {
		return lower;
	}

	public void setLower(Double lower) {
		this.lower = lower;
	}

	public Double getUpper() {
		return upper;
	}

	public void setUpper(Double upper) {
		this.upper = upper;
	}

	public TourDifficultyLevelType getType() {
		return type;
	}

	public void setType(TourDifficultyLevelType type) {
		this.type = type;
	}

	public AreaLayerDto getAreaLayer() {
		return areaLayer;
	}

	public void setAreaLayer(AreaLayerDto areaLayer) {
		this.areaLayer = areaLayer;
	}
}
