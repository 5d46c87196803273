package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Pairs a customer phone contact ID with the version last synced. It also links back to the stop
 * sync status that lists it.
 */
public class CustomerPhoneContactSyncStatusFullDto extends AbstractSpecificDto implements CustomerPhoneContactSyncStatusDto {

    private static final long serialVersionUID = 295589775123309565L;

    private Long customerPhoneContactId;

    private Long syncedVersion;

    /**
     * Back link only. Setting it does not add this object to the stop's
     * customerPhoneContactSyncStatus array, so both sides are set separately.
     */
    private StopSyncStatusDto stopSyncStatus;

    /**
     * Constructor to be used, if data is requested / received
     * @param id ID
     * @param version version
     */
    public CustomerPhoneContactSyncStatusFullDto(Long id, Long version) {
        super(id, version);
    }

    /**
     * Constructor to be used, if data is supposed to be stored
     * @param replaceId local ID
     */
    public CustomerPhoneContactSyncStatusFullDto(Long replaceId) {
        super(replaceId);
    }


    public Long getCustomerPhoneContactId() {
        return customerPhoneContactId;
    }

    public void setCustomerPhoneContactId(Long customerPhoneContactId) {
        this.customerPhoneContactId = customerPhoneContactId;
    }

    public Long getSyncedVersion() {
        return syncedVersion;
    }

    public void setSyncedVersion(Long syncedVersion) {
        this.syncedVersion = syncedVersion;
    }

    public StopSyncStatusDto getStopSyncStatus() {
        return stopSyncStatus;
    }

    public void setStopSyncStatus(StopSyncStatusDto stopSyncStatus) {
        this.stopSyncStatus = stopSyncStatus;
    }
}
