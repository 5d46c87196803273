/*
 * Holds the data of one tour as a mutable transfer object: plain fields, each with a getter and
 * setter, and no logic, validation or derived values. Identity comes from the two constructors,
 * which hand id and version, or a replaceId, straight to AbstractSpecificDto. Related objects are
 * typed by their Dto interfaces, so each may be a full object or a proxy carrying only identity.
 * The tourParts and poi fields can therefore point to objects whose own tour field points back
 * here. Every field is a reference type and starts as null until a setter runs.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.base.AreaPoiRelationTourIdentifierDto;
import de.alrevio.peppergis.dto.base.BranchDto;
import de.alrevio.peppergis.dto.mobile.GeoTrackingDto;
import de.alrevio.peppergis.type.DeliveryTourType;

import java.util.Date;

public class TourFullDto extends AbstractSpecificDto implements TourDto {

    /**
     * Fixed serialization version; changing it makes instances serialized under the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = -551902386189590757L;

    private String name;

    private String information;

    private Date plannedStartTime;

    private Date actualStartTime;

    private DelivererDto deliverer;

    private VehicleDto vehicle;

    private BranchDto branch;

    private TourPoiDto poi;

    /**
     * Array order is kept as set; TourPartFullDto entries also carry their own sortOrder, which
     * this class never uses to sort.
     */
    private TourPartDto[] tourParts;

    /**
     * Wrapper Boolean with three states: null when never set, true or false; callers that unbox it
     * must check for null first, or get a NullPointerException.
     */
    private Boolean mobileActive;

    private Boolean mobileAlreadySynced;

    /**
     * kilometerStart and kilometerEnd are two independent Integers; neither setter compares them,
     * so kilometerEnd may be below kilometerStart, and either may be null.
     */
    private Integer kilometerStart;

    private Integer kilometerEnd;

    /**
     * Set apart from actualStartTime; no check keeps it after the start, and both stay null until
     * set.
     */
    private Date actualEndTime;

    private Double startWeight;

    private GeoTrackingDto[] geoTrackings;

    private TourWorkingTimeDto[] tourWorkingTimes;

    private TourTimeDifferenceInformationDto tourTimeDifferenceInformation;

    private DeliveryTourType deliveryTourType;

    private Date deliveryDate;

    private AreaPoiRelationTourIdentifierDto deliveryTourIdentifier;

    /**
     * Another nullable Boolean, so null and false are distinct values here.
     */
    private Boolean deliveryServiceProviderTour;

    private String deliveryTourText;

    /**
     * Passes id and version to AbstractSpecificDto unchanged; no other field is set here.
     */
    public TourFullDto(final Long id, final Long version) {
        super(id, version);
    }

    /**
     * Alternative constructor taking only replaceId, which is forwarded to the base class as is.
     */
    public TourFullDto(final Long replaceId) {
        super(replaceId);
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(final String information) {
        this.information = information;
    }

    public Date getPlannedStartTime() {
        return plannedStartTime;
    }

    public void setPlannedStartTime(final Date plannedStartTime) {
        this.plannedStartTime = plannedStartTime;
    }

    public Date getActualStartTime() {
        return actualStartTime;
    }

    public void setActualStartTime(final Date actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    public DelivererDto getDeliverer() {
        return deliverer;
    }

    public void setDeliverer(final DelivererDto deliverer) {
        this.deliverer = deliverer;
    }

    public VehicleDto getVehicle() {
        return vehicle;
    }

    public void setVehicle(final VehicleDto vehicle) {
        this.vehicle = vehicle;
    }

    public BranchDto getBranch() {
        return branch;
    }

    public void setBranch(final BranchDto branch) {
        this.branch = branch;
    }

    public TourPoiDto getPoi() {
        return poi;
    }

    public void setPoi(final TourPoiDto poi) {
        this.poi = poi;
    }

    /**
     * Returns the stored array itself, not a copy, so writes into it by a caller change this
     * object's tour parts.
     */
    public TourPartDto[] getTourParts() {
        return tourParts;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array show up here; null is
     * accepted.
     */
    public void setTourParts(final TourPartDto[] tourParts) {
        this.tourParts = tourParts;
    }

    public Boolean getMobileActive() {
        return mobileActive;
    }

    public void setMobileActive(final Boolean mobileActive) {
        this.mobileActive = mobileActive;
    }

    public Boolean getMobileAlreadySynced() {
        return mobileAlreadySynced;
    }

    public void setMobileAlreadySynced(final Boolean mobileAlreadySynced) {
        this.mobileAlreadySynced = mobileAlreadySynced;
    }

    public Integer getKilometerStart() {
        return kilometerStart;
    }

    public void setKilometerStart(final Integer kilometerStart) {
        this.kilometerStart = kilometerStart;
    }

    public Integer getKilometerEnd() {
        return kilometerEnd;
    }

    public void setKilometerEnd(final Integer kilometerEnd) {
        this.kilometerEnd = kilometerEnd;
    }

    public Date getActualEndTime() {
        return actualEndTime;
    }

    public void setActualEndTime(final Date actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public Double getStartWeight() {
        return startWeight;
    }

    public void setStartWeight(final Double startWeight) {
        this.startWeight = startWeight;
    }

    /**
     * Same array sharing as tourParts: the stored reference is returned unchanged.
     */
    public GeoTrackingDto[] getGeoTrackings() {
        return geoTrackings;
    }

    public void setGeoTrackings(final GeoTrackingDto[] geoTrackings) {
        this.geoTrackings = geoTrackings;
    }

    public TourWorkingTimeDto[] getTourWorkingTimes() {
        return tourWorkingTimes;
    }

    public void setTourWorkingTimes(final TourWorkingTimeDto[] tourWorkingTimes) {
        this.tourWorkingTimes = tourWorkingTimes;
    }

    public TourTimeDifferenceInformationDto getTourTimeDifferenceInformation() {
        return tourTimeDifferenceInformation;
    }

    /**
     * Accepts any TourTimeDifferenceInformationDto implementation, including null.
     */
    public void setTourTimeDifferenceInformation(
            final TourTimeDifferenceInformationDto tourTimeDifferenceInformation) {
        this.tourTimeDifferenceInformation = tourTimeDifferenceInformation;
    }

    public DeliveryTourType getDeliveryTourType() {
        return deliveryTourType;
    }

    public void setDeliveryTourType(final DeliveryTourType deliveryTourType) {
        this.deliveryTourType = deliveryTourType;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(final Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public AreaPoiRelationTourIdentifierDto getDeliveryTourIdentifier() {
        return deliveryTourIdentifier;
    }

    public void setDeliveryTourIdentifier(final AreaPoiRelationTourIdentifierDto deliveryTourIdentifier) {
        this.deliveryTourIdentifier = deliveryTourIdentifier;
    }

    public Boolean getDeliveryServiceProviderTour() {
        return deliveryServiceProviderTour;
    }

    public void setDeliveryServiceProviderTour(final Boolean deliveryServiceProviderTour) {
        this.deliveryServiceProviderTour = deliveryServiceProviderTour;
    }

    public String getDeliveryTourText() {
        return deliveryTourText;
    }

    public void setDeliveryTourText(final String deliveryTourText) {
        this.deliveryTourText = deliveryTourText;
    }

}
