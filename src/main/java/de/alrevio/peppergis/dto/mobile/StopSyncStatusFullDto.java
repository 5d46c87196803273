/*
 * Collects the sync state of one stop and of eleven related entities, such as location, street and
 * customer. For each of these it keeps an id paired with a synced version. It also holds a link up
 * to a tour-part sync status and arrays of per-item statuses for time windows, service values and
 * phone contacts. Child statuses are typed by their interfaces, so each slot may hold a full or a
 * proxy variant. The full time-window, service-value and phone-contact classes point back through
 * their own stopSyncStatus field. All fields are plain mutable properties with no validation, and
 * identity and version come from AbstractSpecificDto.
 */
package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class StopSyncStatusFullDto extends AbstractSpecificDto implements StopSyncStatusDto {

    private static final long serialVersionUID = 1888636703057890355L;

    /**
     * The stop's own id and synced version. Like every id/version pair below, both start null and
     * are set independently.
     */
    private Long stopId;

    private Long syncedVersion;

    /**
     * Parent link. TourPartSyncStatusFullDto keeps its own StopSyncStatusDto array, and setting
     * this field does not add the stop to that array.
     */
    private TourPartSyncStatusDto tourPartSyncStatus;


    /**
     * Each entity from location through city has its own id and synced version, and setting one
     * pair leaves the others untouched. For example, after setLocationId(42L) without
     * setLocationSyncedVersion, the getters return 42 and null, and unboxing that null into a long
     * throws NullPointerException.
     */
    private Long locationId;

    private Long locationSyncedVersion;


    private Long parcelId;

    private Long parcelSyncedVersion;


    private Long streetId;

    private Long streetSyncedVersion;


    private Long postcodeDistrictRelationId;

    private Long postcodeDistrictRelationSyncedVersion;


    private Long postcodeId;

    private Long postcodeSyncedVersion;


    private Long districtId;

    private Long districtSyncedVersion;


    private Long cityId;

    private Long citySyncedVersion;


    /**
     * The imported location has its own pair, separate from locationId, so one stop can carry
     * both.
     */
    private Long importedLocationId;

    private Long importedLocationSyncedVersion;


    /**
     * Holds per-time-window statuses, full or proxy. The array is stored and returned by
     * reference, so writing into the array from getTimeWindowSyncStatus changes this DTO.
     */
    private TimeWindowSyncStatusDto[] timeWindowSyncStatus;


    private Long poiId;

    private Long poiSyncedVersion;


    private Long serviceId;

    private Long serviceSyncedVersion;


    private Long customerId;

    private Long customerSyncedVersion;


    /**
     * Each full service-value entry can point back through its stopSyncStatus, but this class
     * never sets that link.
     */
    private ServiceValueSyncStatusDto[] serviceValueSyncStatus;


    /**
     * Constructor to be used, if data is requested / received
     * @param id ID
     * @param version version
     */
    public StopSyncStatusFullDto(Long id, Long version) {
        // Passes id and version to AbstractSpecificDto and adds no setup of its own, so every
        // field declared here stays null until its setter is called.
        super(id, version);
    }

    /**
     * Constructor to be used, if data is supposed to be stored
     * @param replaceId local ID
     */
    public StopSyncStatusFullDto(Long replaceId) {
        // Only the replace id reaches AbstractSpecificDto. As with the other constructor, every
        // field of this class starts null.
        super(replaceId);
    }


    public Long getStopId() {
        return stopId;
    }

    public void setStopId(Long stopId) {
        this.stopId = stopId;
    }

    public Long getSyncedVersion() {
        return syncedVersion;
    }

    public void setSyncedVersion(Long syncedVersion) {
        this.syncedVersion = syncedVersion;
    }

    public TourPartSyncStatusDto getTourPartSyncStatus() {
        return tourPartSyncStatus;
    }

    public void setTourPartSyncStatus(TourPartSyncStatusDto tourPartSyncStatus) {
        this.tourPartSyncStatus = tourPartSyncStatus;
    }

    public Long getLocationId() {
        return locationId;
    }

    public void setLocationId(Long locationId) {
        this.locationId = locationId;
    }

    public Long getLocationSyncedVersion() {
        return locationSyncedVersion;
    }

    public void setLocationSyncedVersion(Long locationSyncedVersion) {
        this.locationSyncedVersion = locationSyncedVersion;
    }

    public Long getParcelId() {
        return parcelId;
    }

    public void setParcelId(Long parcelId) {
        this.parcelId = parcelId;
    }

    public Long getParcelSyncedVersion() {
        return parcelSyncedVersion;
    }

    public void setParcelSyncedVersion(Long parcelSyncedVersion) {
        this.parcelSyncedVersion = parcelSyncedVersion;
    }

    public Long getStreetId() {
        return streetId;
    }

    public void setStreetId(Long streetId) {
        this.streetId = streetId;
    }

    public Long getStreetSyncedVersion() {
        return streetSyncedVersion;
    }

    public void setStreetSyncedVersion(Long streetSyncedVersion) {
        this.streetSyncedVersion = streetSyncedVersion;
    }

    public Long getPostcodeDistrictRelationId() {
        return postcodeDistrictRelationId;
    }

    public void setPostcodeDistrictRelationId(Long postcodeDistrictRelationId) {
        this.postcodeDistrictRelationId = postcodeDistrictRelationId;
    }

    public Long getPostcodeDistrictRelationSyncedVersion() {
        return postcodeDistrictRelationSyncedVersion;
    }

    public void setPostcodeDistrictRelationSyncedVersion(
            Long postcodeDistrictRelationSyncedVersion) {
        this.postcodeDistrictRelationSyncedVersion = postcodeDistrictRelationSyncedVersion;
    }

    public Long getPostcodeId() {
        return postcodeId;
    }

    public void setPostcodeId(Long postcodeId) {
        this.postcodeId = postcodeId;
    }

    public Long getPostcodeSyncedVersion() {
        return postcodeSyncedVersion;
    }

    public void setPostcodeSyncedVersion(Long postcodeSyncedVersion) {
        this.postcodeSyncedVersion = postcodeSyncedVersion;
    }

    public Long getDistrictId() {
        return districtId;
    }

    public void setDistrictId(Long districtId) {
        this.districtId = districtId;
    }

    public Long getDistrictSyncedVersion() {
        return districtSyncedVersion;
    }

    public void setDistrictSyncedVersion(Long districtSyncedVersion) {
        this.districtSyncedVersion = districtSyncedVersion;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public Long getCitySyncedVersion() {
        return citySyncedVersion;
    }

    public void setCitySyncedVersion(Long citySyncedVersion) {
        this.citySyncedVersion = citySyncedVersion;
    }

    public Long getImportedLocationId() {
        return importedLocationId;
    }

    public void setImportedLocationId(Long importedLocationId) {
        this.importedLocationId = importedLocationId;
    }

    public Long getImportedLocationSyncedVersion() {
        return importedLocationSyncedVersion;
    }

    public void setImportedLocationSyncedVersion(Long importedLocationSyncedVersion) {
        this.importedLocationSyncedVersion = importedLocationSyncedVersion;
    }

    /**
     * Returns the stored array itself, not a copy. A null result and an empty array stay distinct.
     */
    public TimeWindowSyncStatusDto[] getTimeWindowSyncStatus() {
        return timeWindowSyncStatus;
    }

    public void setTimeWindowSyncStatus(TimeWindowSyncStatusDto[] timeWindowSyncStatus) {
        this.timeWindowSyncStatus = timeWindowSyncStatus;
    }

    public Long getPoiId() {
        return poiId;
    }

    public void setPoiId(Long poiId) {
        this.poiId = poiId;
    }

    public Long getPoiSyncedVersion() {
        return poiSyncedVersion;
    }

    public void setPoiSyncedVersion(Long poiSyncedVersion) {
        this.poiSyncedVersion = poiSyncedVersion;
    }

    public Long getServiceId() {
        return serviceId;
    }

    public void setServiceId(Long serviceId) {
        this.serviceId = serviceId;
    }

    public Long getServiceSyncedVersion() {
        return serviceSyncedVersion;
    }

    public void setServiceSyncedVersion(Long serviceSyncedVersion) {
        this.serviceSyncedVersion = serviceSyncedVersion;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public Long getCustomerSyncedVersion() {
        return customerSyncedVersion;
    }

    public void setCustomerSyncedVersion(Long customerSyncedVersion) {
        this.customerSyncedVersion = customerSyncedVersion;
    }

    /**
     * Same reference semantics as the time-window array: the caller gets the live array.
     */
    public ServiceValueSyncStatusDto[] getServiceValueSyncStatus() {
        return serviceValueSyncStatus;
    }

    public void setServiceValueSyncStatus(ServiceValueSyncStatusDto[] serviceValueSyncStatus) {
        this.serviceValueSyncStatus = serviceValueSyncStatus;
    }

    /**
     * These accessors come before their field, which is declared at the end of the class. Java
     * allows that order, and the field starts null like the others.
     */
    public CustomerPhoneContactSyncStatusDto[] getCustomerPhoneContactSyncStatus() {
        return customerPhoneContactSyncStatus;
    }

    public void setCustomerPhoneContactSyncStatus(
            CustomerPhoneContactSyncStatusDto[] customerPhoneContactSyncStatus) {
        this.customerPhoneContactSyncStatus = customerPhoneContactSyncStatus;
    }

    private CustomerPhoneContactSyncStatusDto[] customerPhoneContactSyncStatus;
}
