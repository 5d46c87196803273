/*
 * Holds the full data of a wage time difference information record: a replacement deliverer, three
 * transport modes for the legs of a curbside delivery, a history area tour and three wage time
 * difference entries. Fields are set and read through plain accessors with no checks, so each one
 * stays null until its setter is called. It shares the WageTimeDifferenceInformationDto type with
 * WageTimeDifferenceInformationProxyDto, which adds no fields, so code typed against the interface
 * can receive either form.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;

public class WageTimeDifferenceInformationFullDto extends AbstractSpecificDto implements WageTimeDifferenceInformationDto {

    /**
     * Fixed serialization id; changing it stops instances serialized under the old value from
     * being deserialized.
     */
    private static final long serialVersionUID = -1652761881498683806L;

    /**
     * No setter here ties this to the other fields, so callers keep the record consistent
     * themselves.
     */
    private AreaDelivererDto replacementDeliverer;

    /**
     * transport mode for the link from the POI to the pick point of the curbside-delivery.
     */
    private RouteVehicleType vehicelTypeFromPoi;
    /**
     * transport mode for the link from the pick point of the curbside-delivery to the location of the tour-deliverer.
     */
    private RouteVehicleType vehicelTypeFromPickPoint;
    /**
     * transport mode for the location of the tour-deliverer that was responsible for the curbside-delivery.
     */
    private RouteVehicleType vehicelTypeInArea;

    private HistoryAreaTourDto historyAreaTour;

    /**
     * Three separate slots rather than a collection; this class never orders, compares or
     * cross-checks them, and each getter returns only its own slot.
     */
    private WageTimeDifferenceDto wageTimeDifference1;
    private WageTimeDifferenceDto wageTimeDifference2;
    private WageTimeDifferenceDto wageTimeDifference3;

    /**
     * Hands the existing id and version unchanged to the base class.
     */
    public WageTimeDifferenceInformationFullDto(Long id, Long version) {
        super(id, version);
    }

    /**
     * Passes only replaceId to the base class, with no version.
     */
    public WageTimeDifferenceInformationFullDto(Long replaceId) {
        super(replaceId);
    }

    public AreaDelivererDto getReplacementDeliverer() {
        return replacementDeliverer;
    }

    public void setReplacementDeliverer(AreaDelivererDto replacementDeliverer) {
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

    public HistoryAreaTourDto getHistoryAreaTour() {
        return historyAreaTour;
    }

    public void setHistoryAreaTour(HistoryAreaTourDto historyAreaTour) {
        this.historyAreaTour = historyAreaTour;
    }

    public WageTimeDifferenceDto getWageTimeDifference1() {
        return wageTimeDifference1;
    }

    public void setWageTimeDifference1(WageTimeDifferenceDto wageTimeDifference1) {
        this.wageTimeDifference1 = wageTimeDifference1;
    }

    public WageTimeDifferenceDto getWageTimeDifference2() {
        return wageTimeDifference2;
    }

    public void setWageTimeDifference2(WageTimeDifferenceDto wageTimeDifference2) {
        this.wageTimeDifference2 = wageTimeDifference2;
    }

    public WageTimeDifferenceDto getWageTimeDifference3() {
        return wageTimeDifference3;
    }

    public void setWageTimeDifference3(WageTimeDifferenceDto wageTimeDifference3) {
        this.wageTimeDifference3 = wageTimeDifference3;
    }

}
