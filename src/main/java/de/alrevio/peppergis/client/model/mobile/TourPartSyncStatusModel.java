package de.alrevio.peppergis.client.model.mobile;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

/**
 * Sync state of one tour part: its own synced version, the owning tour and the stop sync states
 * under it.
 */
public interface TourPartSyncStatusModel extends Model {
	Long getTourPartId();

	void setTourPartId(Long tourPartId);

	Long getSyncedVersion();

	void setSyncedVersion(Long syncedVersion);

	TourSyncStatusModel getTourSyncStatus();

	void setTourSyncStatus(TourSyncStatusModel tourSyncStatus);

	int countStopSyncStatus();

	Iterator<StopSyncStatusModel> iterateStopSyncStatus();

	Iterable<StopSyncStatusModel> iterableStopSyncStatus();

	void addStopSyncStatu(StopSyncStatusModel stopSyncStatus);

	void removeStopSyncStatu(StopSyncStatusModel stopSyncStatus);

	void clearStopSyncStatus();

	boolean isStopSyncStatusEmpty();

	boolean containsStopSyncStatu(StopSyncStatusModel stopSyncStatus);

	boolean isStopSyncStatusInitialized();
}
