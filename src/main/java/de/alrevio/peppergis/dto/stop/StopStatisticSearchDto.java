package de.alrevio.peppergis.dto.stop;

import de.alrevio.peppergis.dto.objection.ChartSearchDto;
import de.alrevio.peppergis.type.DeliveryTourType;

import java.util.Set;

/**
 * Search parameters for stop statistics.
 *
 */
public class StopStatisticSearchDto extends ChartSearchDto {

    /**
     * Keep fixed so already serialized search parameters still deserialize after changes to the
     * fields.
     */
    private static final long serialVersionUID = -7950393398459427067L;
    // Service
    private Long serviceId;
    // Tour
    private Long tourId;
    // Branch
    private Long branchId;
    // poi
    private Long poiId;
    // deliverer
    private Long delivererId;
    // without tours
    private Boolean withoutTours;
    // stop name
    private String stopName;
    // tour name
    private String tourName;
    // stop name to exclude
    private boolean stopNameToExclude;
    // tour Name to exclude
    private boolean tourNameToExclude;
    // delivery tour type
    private Set<DeliveryTourType> deliveryTourType;
    // with delivery tour type null
    private boolean withDeliveryTourTypeNull;

    /**
     * Default constructor
     */
    public StopStatisticSearchDto() {
        // Id filters, names, withoutTours and deliveryTourType start as null; only the three
        // boolean flags are set below.
        super();
        // Java already defaults boolean fields to false, so these three assignments only make the
        // starting state explicit.
        stopNameToExclude = false;
        tourNameToExclude = false;
        withDeliveryTourTypeNull = false;
    }

    /* ---------- Getter & Setter ---------- */
    /**
     * Returns the serviceId.
     *
     * @return the serviceId
     */
    public Long getServiceId() {
        return serviceId;
    }
    /**
     * Sets the serviceId.
     *
     * @param serviceId the serviceId to set
     */
    public void setServiceId(Long serviceId) {
        this.serviceId = serviceId;
    }
    /**
     * Returns the tourId.
     *
     * @return the tourId
     */
    public Long getTourId() {
        return tourId;
    }
    /**
     * Sets the tourId.
     *
     * @param tourId the tourId to set
     */
    public void setTourId(Long tourId) {
        this.tourId = tourId;
    }
    /**
     * Returns the branchId.
     *
     * @return the branchId
     */
    public Long getBranchId() {
        return branchId;
    }
    /**
     * Sets the branchId.
     *
     * @param branchId the branchId to set
     */
    public void setBranchId(Long branchId) {
        this.branchId = branchId;
    }
    /**
     * Returns the poiId.
     *
     * @return the poiId
     */
    public Long getPoiId() {
        return poiId;
    }
    /**
     * Sets the poiId.
     *
     * @param poiId the poiId to set
     */
    public void setPoiId(Long poiId) {
        this.poiId = poiId;
    }
    /**
     * Returns the delivererId.
     *
     * @return the delivererId
     */
    public Long getDelivererId() {
        return delivererId;
    }
    /**
     * Sets the delivererId.
     *
     * @param delivererId the delivererId to set
     */
    public void setDelivererId(Long delivererId) {
        this.delivererId = delivererId;
    }
    /**
     * Returns the withoutTours.
     *
     * @return the withoutTours
     */
    public Boolean getWithoutTours() {
        // Returns a Boolean that is null until set; unboxing it straight into a boolean throws
        // NullPointerException.
        return withoutTours;
    }
    /**
     * Sets the withoutTours.
     *
     * @param withoutTours the withoutTours to set
     */
    public void setWithoutTours(Boolean withoutTours) {
        // Unlike the exclude flags, this stays three-valued: null, true or false.
        this.withoutTours = withoutTours;
    }
    /**
     * Returns the stopName.
     *
     * @return the stopName
     */
    public String getStopName() {
        return stopName;
    }
    /**
     * Sets the stopName.
     *
     * @param stopName the stopName to set
     */
    public void setStopName(String stopName) {
        this.stopName = stopName;
    }
    /**
     * Returns the tourName.
     *
     * @return the tourName
     */
    public String getTourName() {
        return tourName;
    }
    /**
     * Sets the tourName.
     *
     * @param tourName the tourName to set
     */
    public void setTourName(String tourName) {
        this.tourName = tourName;
    }
    /**
     * Returns the stopNameToExclude.
     *
     * @return the stopNameToExclude
     */
    public boolean isStopNameToExclude() {
        return stopNameToExclude;
    }
    /**
     * Sets the stopNameToExclude.
     *
     * @param stopNameToExclude the stopNameToExclude to set
     */
    public void setStopNameToExclude(boolean stopNameToExclude) {
        // Set independently of stopName; nothing here requires a name when the flag is true.
        this.stopNameToExclude = stopNameToExclude;
    }
    /**
     * Returns the tourNameToExclude.
     *
     * @return the tourNameToExclude
     */
    public boolean isTourNameToExclude() {
        return tourNameToExclude;
    }
    /**
     * Sets the tourNameToExclude.
     *
     * @param tourNameToExclude the tourNameToExclude to set
     */
    public void setTourNameToExclude(boolean tourNameToExclude) {
        // Like the stop flag, independent of tourName; a true flag with a null name is accepted.
        this.tourNameToExclude = tourNameToExclude;
    }
    /**
     * Returns the deliveryTourType.
     *
     * @return the deliveryTourType
     */
    public Set<DeliveryTourType> getDeliveryTourType() {
        // The set passed to the setter is returned itself, not a copy, and is null until set.
        return deliveryTourType;
    }
    /**
     * Sets the deliveryTourType.
     *
     * @param deliveryTourType the deliveryTourType to set
     */
    public void setDeliveryTourType(Set<DeliveryTourType> deliveryTourType) {
        // Stored by reference; changes the caller makes to the set afterwards show up in this
        // search.
        this.deliveryTourType = deliveryTourType;
    }
    /**
     * Returns the withDeliveryTourTypeNull.
     *
     * @return the withDeliveryTourTypeNull
     */
    public boolean isWithDeliveryTourTypeNull() {
        // Kept apart from the deliveryTourType set, which may be null or empty regardless of this
        // flag.
        return withDeliveryTourTypeNull;
    }
    /**
     * Sets the withDeliveryTourTypeNull.
     *
     * @param withDeliveryTourTypeNull the withDeliveryTourTypeNull to set
     */
    public void setWithDeliveryTourTypeNull(boolean withDeliveryTourTypeNull) {
        this.withDeliveryTourTypeNull = withDeliveryTourTypeNull;
    }
}
