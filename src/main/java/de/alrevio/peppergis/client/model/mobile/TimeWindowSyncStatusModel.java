/*
 * Declares the client model for a time window's sync state: its id, synced version and owning stop
 * sync status.
 */
package de.alrevio.peppergis.client.model.mobile;

import de.alrevio.peppergis.client.model.Model;

public interface TimeWindowSyncStatusModel extends Model {
	Long getTimeWindowId();

	void setTimeWindowId(Long timeWindowId);

	Long getSyncedVersion();

	void setSyncedVersion(Long syncedVersion);

	StopSyncStatusModel getStopSyncStatus();

	void setStopSyncStatus(StopSyncStatusModel stopSyncStatus);
}
