/*
 * Bundles the information attached to one tour's time differences: a replacement deliverer, three
 * vehicle types and three numbered time difference references. Each is stored and returned as
 * given. Constructors only forward ids to the superclass, so all fields start null.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a tour time difference information: the fields its client model reads and writes,
 * each a plain nullable slot with a getter and a setter.
 */
public class TourTimeDifferenceInformationFullDto extends AbstractSpecificDto implements TourTimeDifferenceInformationDto {

	/**
	 * Pinned serial version. Changing it breaks reading objects serialized before.
	 */
	private static final long serialVersionUID = -8560986782843174687L;

	private DelivererDto replacementDeliverer;
	/**
	 * The three vehicle type slots are separate. Nothing here derives one from another or requires
	 * them to agree.
	 */
	private RouteVehicleType vehicelTypeFromPoi;
	private RouteVehicleType vehicelTypeFromPickPoint;
	private RouteVehicleType vehicelTypeInArea;
	private TourDto tour;
	/**
	 * The numbered slots are independent and may be filled in any combination, for example 1 and 3
	 * with 2 null. Each may also hold a TourTimeDifferenceProxyDto, which carries only an id and
	 * version, so check the type before casting to a full form.
	 */
	private TourTimeDifferenceDto tourTimeDifference1;
	private TourTimeDifferenceDto tourTimeDifference2;
	private TourTimeDifferenceDto tourTimeDifference3;

	public TourTimeDifferenceInformationFullDto(Long id, Long version) {
		super(id, version);
	}

	public TourTimeDifferenceInformationFullDto(Long replaceId) {
		super(replaceId);
	}

	public DelivererDto getReplacementDeliverer() {
		return replacementDeliverer;
	}

	public void setReplacementDeliverer(DelivererDto replacementDeliverer) {
		this.replacementDeliverer = replacementDeliverer;
	}

	public RouteVehicleType getVehicelTypeFromPoi() {
		return vehicelTypeFromPoi;
	}

	public void setVehicelTypeFromPoi(RouteVehicleType vehicelTypeFromPoi) {
		this.vehicelTypeFromPoi = vehicelTypeFromPoi;
	}

	public RouteVehicleType getVehicelTypeFromPickPoint() {
		return vehicelTypeFromPickPoint;
	}

	public void setVehicelTypeFromPickPoint(RouteVehicleType vehicelTypeFromPickPoint) {
		this.vehicelTypeFromPickPoint = vehicelTypeFromPickPoint;
	}

	public RouteVehicleType getVehicelTypeInArea() {
		return vehicelTypeInArea;
	}

	public void setVehicelTypeInArea(RouteVehicleType vehicelTypeInArea) {
		this.vehicelTypeInArea = vehicelTypeInArea;
	}

	public TourDto getTour() {
		return tour;
	}

	public void setTour(TourDto tour) {
		this.tour = tour;
	}

	public TourTimeDifferenceDto getTourTimeDifference1() {
		return tourTimeDifference1;
	}

	public void setTourTimeDifference1(TourTimeDifferenceDto tourTimeDifference1) {
		this.tourTimeDifference1 = tourTimeDifference1;
	}

	public TourTimeDifferenceDto getTourTimeDifference2() {
		return tourTimeDifference2;
	}

	public void setTourTimeDifference2(TourTimeDifferenceDto tourTimeDifference2) {
		this.tourTimeDifference2 = tourTimeDifference2;
	}

	public TourTimeDifferenceDto getTourTimeDifference3() {
		return tourTimeDifference3;
	}

	public void setTourTimeDifference3(TourTimeDifferenceDto tourTimeDifference3) {
		this.tourTimeDifference3 = tourTimeDifference3;
	}
}
