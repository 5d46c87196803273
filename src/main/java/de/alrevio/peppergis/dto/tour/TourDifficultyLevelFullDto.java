package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.TourDifficultyLevelType;

/**
 * Full form of a tour difficulty level: the fields its client model reads and writes, each a plain
 * nullable slot with a getter and a setter.
 */
public class TourDifficultyLevelFullDto extends AbstractSpecificDto implements TourDifficultyLevelDto {

	private static final long serialVersionUID = 2854477177541875928L;

	private Double value;
	private Double lowerLimit;
	private Double upperLimit;
	private TourDifficultyLevelType type;

	public TourDifficultyLevelFullDto(Long id, Long version) {
		super(id, version);
	}

	public TourDifficultyLevelFullDto(Long replaceId) {
		super(replaceId);
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public Double getLowerLimit() {
		return lowerLimit;
	}

	public void setLowerLimit(Double lowerLimit) {
		this.lowerLimit = lowerLimit;
	}

	public Double getUpperLimit() {
		return upperLimit;
	}

	public void setUpperLimit(Double upperLimit) {
		this.upperLimit = upperLimit;
	}

	public TourDifficultyLevelType getType() {
		return type;
	}

	public void setType(TourDifficultyLevelType type) {
		this.type = type;
	}
}
