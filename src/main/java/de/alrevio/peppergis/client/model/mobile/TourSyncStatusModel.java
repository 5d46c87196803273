/*
 * Declares the tour sync status model: tour id, synced version, account and a collection of
 * tour-part sync statuses with count, iterate, add, remove, clear, contains and initialized
 * operations; TourPartSyncStatusModelImpl calls its add and remove methods whenever a tour part's
 * parent changes.
 */
package de.alrevio.peppergis.client.model.mobile;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

public interface TourSyncStatusModel extends Model {

	Long getTourId();
	void setTourId(Long tourId);

	Long getSyncedVersion();
	void setSyncedVersion(Long syncedVersion);

	
	AccountModel getAccount();
	void setAccount(AccountModel account);
	
	int countTourPartSyncStatus();
	Iterator<TourPartSyncStatusModel> iterateTourPartSyncStatus();
	Iterable<TourPartSyncStatusModel> iterableTourPartSyncStatus();
	void addTourPartSyncStatu(TourPartSyncStatusModel tourPartSyncStatu);
	void removeTourPartSyncStatu(TourPartSyncStatusModel tourPartSyncStatu);
	void clearTourPartSyncStatus();
	boolean isTourPartSyncStatusEmpty();
	boolean containsTourPartSyncStatu(TourPartSyncStatusModel tourPartSyncStatu);
	boolean isTourPartSyncStatusInitialized();
	
}
