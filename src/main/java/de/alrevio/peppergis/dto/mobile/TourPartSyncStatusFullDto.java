package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Sync state of one tour part. It sits between its tour sync status as parent and its stop sync
 * statuses as children.
 */
public class TourPartSyncStatusFullDto extends AbstractSpecificDto implements TourPartSyncStatusDto {

    private static final long serialVersionUID = -8784180578460647114L;

    private Long tourPartId;

    private Long syncedVersion;

    /**
     * Parent link. The tour's tourPartSyncStatus array is not updated when this is set.
     */
    private TourSyncStatusDto tourSyncStatus;

    /**
     * Stored by reference without copying. The elements' tourPartSyncStatus links are not set from
     * here, so both directions are kept in step separately.
     */
    private StopSyncStatusDto[] stopSyncStatus;


    /**
     * Constructor to be used, if data is requested / received
     * @param id ID
     * @param version version
     */
    public TourPartSyncStatusFullDto(Long id, Long version) {
        super(id, version);
    }

    /**
     * Constructor to be used, if data is supposed to be stored
     * @param replaceId local ID
     */
    public TourPartSyncStatusFullDto(Long replaceId) {
        super(replaceId);
    }


    public Long getTourPartId() {
        return tourPartId;
    }

    public void setTourPartId(Long tourPartId) {
        this.tourPartId = tourPartId;
    }

    public Long getSyncedVersion() {
        return syncedVersion;
    }

    public void setSyncedVersion(Long syncedVersion) {
        this.syncedVersion = syncedVersion;
    }

    public TourSyncStatusDto getTourSyncStatus() {
        return tourSyncStatus;
    }

    public void setTourSyncStatus(TourSyncStatusDto tourSyncStatus) {
        this.tourSyncStatus = tourSyncStatus;
    }

    public StopSyncStatusDto[] getStopSyncStatus() {
        return stopSyncStatus;
    }

    public void setStopSyncStatus(StopSyncStatusDto[] stopSyncStatus) {
        this.stopSyncStatus = stopSyncStatus;
    }
}
