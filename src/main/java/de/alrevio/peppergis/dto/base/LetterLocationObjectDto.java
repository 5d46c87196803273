/*
 * Pairs a letter with a point in one plain serializable holder. It has only the default
 * constructor, so both fields start null until they are set.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.util.geo.dto.ImmutablePointDto;

import java.io.Serializable;

public class LetterLocationObjectDto implements Serializable {
	private static final long serialVersionUID = 4149476422844478873L;
	private LetterDto letterDto;
	private ImmutablePointDto immutablePoint;

	public LetterDto getLetterDto() {
		return this.letterDto;
	}

	public void setLetterDto(LetterDto letterDto) {
		this.letterDto = letterDto;
	}

	public ImmutablePointDto getImmutablePoint() {
		return this.immutablePoint;
	}

	public void setImmutablePoint(ImmutablePointDto immutablePoint) {
		this.immutablePoint = immutablePoint;
	}
}
