/*
 * Records one sort position of a letter for a given vehicle type and delivery round, as a mutable,
 * serializable bean with pass-through accessors. Several of these can belong to one letter, whose
 * sort order array holds them.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;

public class LetterSortOrderFullDto extends AbstractSpecificDto
		implements LetterSortOrderDto {
	private static final long serialVersionUID = -8292654325835835711L;
	/**
	 * The position itself, held as an Integer, so it may be null; no range is checked.
	 */
	private Integer value;
	private RouteVehicleType vehicle;
	private DeliveryRoundDto deliveryRound;
	/**
	 * Back reference to the letter; setting it does not add this entry to that letter's sort order
	 * array.
	 */
	private LetterDto letter;

	public LetterSortOrderFullDto(final Long id, Long version) {
		super(id, version);
	}

	public LetterSortOrderFullDto(Long replaceId) {
		super(replaceId);
	}

	public Integer getValue() {
		return this.value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

	public RouteVehicleType getVehicle() {
		return this.vehicle;
	}

	public void setVehicle(RouteVehicleType vehicle) {
		this.vehicle = vehicle;
	}

	public DeliveryRoundDto getDeliveryRound() {
		return this.deliveryRound;
	}

	public void setDeliveryRound(DeliveryRoundDto deliveryRound) {
		this.deliveryRound = deliveryRound;
	}

	public LetterDto getLetter() {
		return this.letter;
	}

	public void setLetter(LetterDto letter) {
		this.letter = letter;
	}
}
