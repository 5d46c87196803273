package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Sync state of one time window: its ID, the version last synced and a link to the stop sync
 * status.
 */
public class TimeWindowSyncStatusFullDto extends AbstractSpecificDto implements TimeWindowSyncStatusDto {

    private static final long serialVersionUID = -396425092372458409L;

    private Long timeWindowId;

    private Long syncedVersion;

    /**
     * Back link only. It is neither added to the stop's timeWindowSyncStatus array by this setter
     * nor set from that array.
     */
    private StopSyncStatusDto stopSyncStatus;

    /**
     * Constructor to be used, if data is requested / received
     * @param id ID
     * @param version version
     */
    public TimeWindowSyncStatusFullDto(Long id, Long version) {
        super(id, version);
    }

    /**
     * Constructor to be used, if data is supposed to be stored
     * @param replaceId local ID
     */
    public TimeWindowSyncStatusFullDto(Long replaceId) {
        super(replaceId);
    }


    public Long getTimeWindowId() {
        return timeWindowId;
    }

    public void setTimeWindowId(Long timeWindowId) {
        this.timeWindowId = timeWindowId;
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
