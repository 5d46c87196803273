/*
 * Holds the data for one tour POI as a mutable transfer object: plain fields, each with a getter
 * and setter, with no checks and no derived values. It links to a base PoiDto and a ServiceDto,
 * and back to its tour through TourDto. That tour may be a proxy, or a full TourFullDto whose poi
 * field points here again. Constructors pass identity unchanged to AbstractSpecificDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.logistic.type.TimeWindowType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.base.ServiceDto;

import java.util.Date;

public class TourPoiFullDto extends AbstractSpecificDto implements TourPoiDto {

    private static final long serialVersionUID = -1277472520100991767L;

    private PoiDto poi;

    private String name;

    private String information;

    private String parkingInformation;

    private String delivererInformation;

    /**
     * Duration in whole seconds as a nullable Integer; for example, 900 means fifteen minutes, and
     * null means no value was set.
     */
    private Integer estimatedDurationSeconds;

    /**
     * timeWindowStart and timeWindowEnd are set separately and never compared, so an end before
     * the start is stored as given; timeWindowType is kept apart from both.
     */
    private Date timeWindowStart;

    private Date timeWindowEnd;

    private TimeWindowType timeWindowType;

    private ServiceDto service;

    /**
     * The array reference is stored and returned without copying, so it is shared with the caller.
     */
    private TourPoiServiceValueDto[] serviceValues;

    /**
     * Back reference to the tour; this class does not keep it in step with TourFullDto.poi.
     */
    private TourDto tour;

    /**
     * Passes id and version to the base class unchanged.
     */
    public TourPoiFullDto(final Long id, final Long version) {
        super(id, version);
    }

    public TourPoiFullDto(final Long replaceId) {
        super(replaceId);
    }

    public PoiDto getPoi() {
        return poi;
    }

    public void setPoi(final PoiDto poi) {
        this.poi = poi;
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

    public String getParkingInformation() {
        return parkingInformation;
    }

    public void setParkingInformation(final String parkingInformation) {
        this.parkingInformation = parkingInformation;
    }

    public String getDelivererInformation() {
        return delivererInformation;
    }

    public void setDelivererInformation(final String delivererInformation) {
        this.delivererInformation = delivererInformation;
    }

    public Integer getEstimatedDurationSeconds() {
        return estimatedDurationSeconds;
    }

    public void setEstimatedDurationSeconds(final Integer estimatedDurationSeconds) {
        this.estimatedDurationSeconds = estimatedDurationSeconds;
    }

    public Date getTimeWindowStart() {
        return timeWindowStart;
    }

    public void setTimeWindowStart(final Date timeWindowStart) {
        this.timeWindowStart = timeWindowStart;
    }

    public Date getTimeWindowEnd() {
        return timeWindowEnd;
    }

    public void setTimeWindowEnd(final Date timeWindowEnd) {
        this.timeWindowEnd = timeWindowEnd;
    }

    public TimeWindowType getTimeWindowType() {
        return timeWindowType;
    }

    public void setTimeWindowType(final TimeWindowType timeWindowType) {
        this.timeWindowType = timeWindowType;
    }

    public ServiceDto getService() {
        return service;
    }

    public void setService(final ServiceDto service) {
        this.service = service;
    }

    public TourPoiServiceValueDto[] getServiceValues() {
        return serviceValues;
    }

    public void setServiceValues(final TourPoiServiceValueDto[] serviceValues) {
        this.serviceValues = serviceValues;
    }

    public TourDto getTour() {
        return tour;
    }

    public void setTour(final TourDto tour) {
        this.tour = tour;
    }

}
