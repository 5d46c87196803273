/*
 * Declares the client model for one stop's sync state. Each related entity (stop, location,
 * parcel, street, postcode-district relation, postcode, district, city, imported location, poi,
 * service, customer) appears as an id getter and setter paired with a synced-version getter and
 * setter. The model also links to a tour part sync status and holds three child collections:
 * time-window, service-value and customer phone contact sync statuses. All three collections share
 * one set of operations: count, iterate, iterable, add, remove, clear, empty check, contains and
 * initialized check.
 */
package de.alrevio.peppergis.client.model.mobile;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

public interface StopSyncStatusModel extends Model {
	/**
	 * The stop's own id and its synced version; the other id and synced-version pairs below follow
	 * the same pattern.
	 */
	Long getStopId();

	void setStopId(Long stopId);

	Long getSyncedVersion();

	void setSyncedVersion(Long syncedVersion);

	/**
	 * The parent tour part sync status, whose interface declares a matching collection of stop
	 * sync statuses.
	 */
	TourPartSyncStatusModel getTourPartSyncStatus();

	void setTourPartSyncStatus(TourPartSyncStatusModel tourPartSyncStatus);

	Long getLocationId();

	void setLocationId(Long locationId);

	Long getLocationSyncedVersion();

	void setLocationSyncedVersion(Long locationSyncedVersion);

	Long getParcelId();

	void setParcelId(Long parcelId);

	Long getParcelSyncedVersion();

	void setParcelSyncedVersion(Long parcelSyncedVersion);

	Long getStreetId();

	void setStreetId(Long streetId);

	Long getStreetSyncedVersion();

	void setStreetSyncedVersion(Long streetSyncedVersion);

	Long getPostcodeDistrictRelationId();

	void setPostcodeDistrictRelationId(Long postcodeDistrictRelationId);

	Long getPostcodeDistrictRelationSyncedVersion();

	void setPostcodeDistrictRelationSyncedVersion(
			Long postcodeDistrictRelationSyncedVersion);

	Long getPostcodeId();

	void setPostcodeId(Long postcodeId);

	Long getPostcodeSyncedVersion();

	void setPostcodeSyncedVersion(Long postcodeSyncedVersion);

	Long getDistrictId();

	void setDistrictId(Long districtId);

	Long getDistrictSyncedVersion();

	void setDistrictSyncedVersion(Long districtSyncedVersion);

	Long getCityId();

	void setCityId(Long cityId);

	Long getCitySyncedVersion();

	void setCitySyncedVersion(Long citySyncedVersion);

	Long getImportedLocationId();

	void setImportedLocationId(Long importedLocationId);

	Long getImportedLocationSyncedVersion();

	void setImportedLocationSyncedVersion(
			Long importedLocationSyncedVersion);

	/**
	 * Time-window children; TimeWindowSyncStatusModel points back here through getStopSyncStatus.
	 */
	int countTimeWindowSyncStatus();

	Iterator<TimeWindowSyncStatusModel> iterateTimeWindowSyncStatus();

	Iterable<TimeWindowSyncStatusModel> iterableTimeWindowSyncStatus();

	/**
	 * TimeWindowSyncStatusModelImpl.setStopSyncStatus calls this on the new parent after storing
	 * its reference. It calls removeTimeWindowSyncStatu on the old parent before switching, so
	 * both methods run during every re-parenting of a time window.
	 */
	void addTimeWindowSyncStatu(
			TimeWindowSyncStatusModel timeWindowSyncStatus);

	void removeTimeWindowSyncStatu(
			TimeWindowSyncStatusModel timeWindowSyncStatus);

	void clearTimeWindowSyncStatus();

	boolean isTimeWindowSyncStatusEmpty();

	boolean containsTimeWindowSyncStatu(
			TimeWindowSyncStatusModel timeWindowSyncStatus);

	boolean isTimeWindowSyncStatusInitialized();

	Long getPoiId();

	void setPoiId(Long poiId);

	Long getPoiSyncedVersion();

	void setPoiSyncedVersion(Long poiSyncedVersion);

	Long getServiceId();

	void setServiceId(Long serviceId);

	Long getServiceSyncedVersion();

	void setServiceSyncedVersion(Long serviceSyncedVersion);

	Long getCustomerId();

	void setCustomerId(Long customerId);

	Long getCustomerSyncedVersion();

	void setCustomerSyncedVersion(Long customerSyncedVersion);

	/**
	 * Service-value children, exposed through the same operations as the time-window collection.
	 */
	int countServiceValueSyncStatus();

	Iterator<ServiceValueSyncStatusModel> iterateServiceValueSyncStatus();

	Iterable<ServiceValueSyncStatusModel> iterableServiceValueSyncStatus();

	void addServiceValueSyncStatu(
			ServiceValueSyncStatusModel serviceValueSyncStatus);

	void removeServiceValueSyncStatu(
			ServiceValueSyncStatusModel serviceValueSyncStatus);

	void clearServiceValueSyncStatus();

	boolean isServiceValueSyncStatusEmpty();

	boolean containsServiceValueSyncStatu(
			ServiceValueSyncStatusModel serviceValueSyncStatus);

	boolean isServiceValueSyncStatusInitialized();

	/**
	 * Customer phone contact children, again with the same set of collection operations.
	 */
	int countCustomerPhoneContactSyncStatus();

	Iterator<CustomerPhoneContactSyncStatusModel> iterateCustomerPhoneContactSyncStatus();

	Iterable<CustomerPhoneContactSyncStatusModel> iterableCustomerPhoneContactSyncStatus();

	void addCustomerPhoneContactSyncStatu(
			CustomerPhoneContactSyncStatusModel customerPhoneContactSyncStatus);

	void removeCustomerPhoneContactSyncStatu(
			CustomerPhoneContactSyncStatusModel customerPhoneContactSyncStatus);

	void clearCustomerPhoneContactSyncStatus();

	boolean isCustomerPhoneContactSyncStatusEmpty();

	boolean containsCustomerPhoneContactSyncStatu(
			CustomerPhoneContactSyncStatusModel customerPhoneContactSyncStatus);

	boolean isCustomerPhoneContactSyncStatusInitialized();
}
