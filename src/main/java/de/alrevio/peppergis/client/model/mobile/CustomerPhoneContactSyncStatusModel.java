/*
 * Extends Model with getter and setter pairs for a customer phone contact's id, a synced version
 * number and a nested stop sync status.
 */
package de.alrevio.peppergis.client.model.mobile;

import de.alrevio.peppergis.client.model.Model;

public interface CustomerPhoneContactSyncStatusModel extends Model {
	
	public Long getCustomerPhoneContactId();

	public void setCustomerPhoneContactId(Long customerPhoneContactId);

	public Long getSyncedVersion();

	public void setSyncedVersion(Long syncedVersion);

	public StopSyncStatusModel getStopSyncStatus();

	public void setStopSyncStatus(StopSyncStatusModel stopSyncStatus);

    
}
