package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Top of the sync status chain: a tour's ID and synced version, the account it refers to and its
 * tour part sync statuses.
 */
public class TourSyncStatusFullDto extends AbstractSpecificDto
        implements TourSyncStatusDto {

    private static final long serialVersionUID = 4629859835104297592L;

    private Long tourId;

    private Long syncedVersion;

    /**
     * Typed by the interface, so any AccountDto fits here, AccountFullDto included.
     */
    private AccountDto account;

    /**
     * Held by reference with no copy. Each element's tourSyncStatus back link is set separately.
     */
    private TourPartSyncStatusDto[] tourPartSyncStatus;

    /**
     * Constructor to be used, if data is requested / received
     * @param id ID
     * @param version version
     */
    public TourSyncStatusFullDto(Long id, Long version) {
        super(id, version);
    }

    /**
     * Constructor to be used, if data is supposed to be stored
     * @param replaceId local ID
     */
    public TourSyncStatusFullDto(Long replaceId) {
        super(replaceId);
    }


    public Long getTourId() {
        return tourId;
    }

    public void setTourId(Long tourId) {
        this.tourId = tourId;
    }

    public Long getSyncedVersion() {
        return syncedVersion;
    }

    public void setSyncedVersion(Long syncedVersion) {
        this.syncedVersion = syncedVersion;
    }

    public AccountDto getAccount() {
        return account;
    }

    public void setAccount(AccountDto account) {
        this.account = account;
    }

    public TourPartSyncStatusDto[] getTourPartSyncStatus() {
        return tourPartSyncStatus;
    }

    public void setTourPartSyncStatus(TourPartSyncStatusDto[] tourPartSyncStatus) {
        this.tourPartSyncStatus = tourPartSyncStatus;
    }
}
