/*
 * Accessors of a sync-status model: a service value id and its synced version, a link to a stop
 * sync status model, and id and synced-version pairs for a service value descriptor and a static
 * choice value.
 */
package de.alrevio.peppergis.client.model.mobile;

import de.alrevio.peppergis.client.model.Model;

public interface ServiceValueSyncStatusModel extends Model {
    
    public Long getServiceValueId();
    
    public void setServiceValueId(Long serviceValueId);

    public Long getSyncedVersion();
    
    public void setSyncedVersion(Long syncedVersion);

    /**
     * The only accessor pair typed with another model rather than a Long.
     */
    public StopSyncStatusModel getStopSyncStatus();
    
    public void setStopSyncStatus(StopSyncStatusModel stopSyncStatus);

    public Long getServiceValueDescriptorId();
    
    public void setServiceValueDescriptorId(Long serviceValueDescriptorId);

    public Long getServiceValueDescriptorSyncedVersion();
    
    public void setServiceValueDescriptorSyncedVersion(Long serviceValueDescriptorSyncedVersion);

    public Long getStaticChoiceValueId();
    
    public void setStaticChoiceValueId(Long staticChoiceValueId);

    public Long getStaticChoiceSyncedVersion();
    
    public void setStaticChoiceSyncedVersion(Long staticChoiceSyncedVersion);
}
