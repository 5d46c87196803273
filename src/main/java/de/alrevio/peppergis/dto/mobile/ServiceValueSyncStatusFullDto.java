/*
 * Holds the sync state of one service value as plain mutable properties. It keeps the service
 * value's own id with a synced version, the same pair for its descriptor and for a static choice
 * value, and a link to a stop sync status. That link is typed by the StopSyncStatusDto interface.
 * It may therefore point at a StopSyncStatusFullDto, whose serviceValueSyncStatus array lists
 * service values, or at a StopSyncStatusProxyDto, which declares no fields of its own. Identity
 * and version come from AbstractSpecificDto through the two constructors, and the setters store
 * values as given with no checks.
 */
package de.alrevio.peppergis.dto.mobile;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

public class ServiceValueSyncStatusFullDto extends AbstractSpecificDto
        implements ServiceValueSyncStatusDto {

    private static final long serialVersionUID = -1765126933293493330L;

    private Long serviceValueId;

    private Long syncedVersion;

    /**
     * Back link to a stop sync status. The stop side keeps its own serviceValueSyncStatus array,
     * and setting one side does not update the other.
     */
    private StopSyncStatusDto stopSyncStatus;


    /**
     * The descriptor id and its synced version form a pair. Each stays null until its own setter
     * runs, and this class never checks one against the other.
     */
    private Long serviceValueDescriptorId;


    private Long serviceValueDescriptorSyncedVersion;

    private Long staticChoiceValueId;

    private Long staticChoiceSyncedVersion;

    /**
     * Constructor to be used, if data is requested / received
     * @param id ID
     * @param version version
     */
    public ServiceValueSyncStatusFullDto(Long id, Long version) {
        super(id, version);
    }

    /**
     * Constructor to be used, if data is supposed to be stored
     * @param replaceId local ID
     */
    public ServiceValueSyncStatusFullDto(Long replaceId) {
        super(replaceId);
    }


    public Long getServiceValueId() {
        return serviceValueId;
    }

    public void setServiceValueId(Long serviceValueId) {
        this.serviceValueId = serviceValueId;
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


    public Long getServiceValueDescriptorId() {
        return serviceValueDescriptorId;
    }

    public void setServiceValueDescriptorId(Long serviceValueDescriptorId) {
        this.serviceValueDescriptorId = serviceValueDescriptorId;
    }

    public Long getServiceValueDescriptorSyncedVersion() {
        return serviceValueDescriptorSyncedVersion;
    }

    public void setServiceValueDescriptorSyncedVersion(Long serviceValueDescriptorSyncedVersion) {
        this.serviceValueDescriptorSyncedVersion = serviceValueDescriptorSyncedVersion;
    }

    public Long getStaticChoiceValueId() {
        return staticChoiceValueId;
    }

    public void setStaticChoiceValueId(Long staticChoiceValueId) {
        this.staticChoiceValueId = staticChoiceValueId;
    }

    public Long getStaticChoiceSyncedVersion() {
        return staticChoiceSyncedVersion;
    }

    public void setStaticChoiceSyncedVersion(Long staticChoiceSyncedVersion) {
        this.staticChoiceSyncedVersion = staticChoiceSyncedVersion;
    }
}
