/*
 * Interface of a subscription product with a name and a key and two collections: its dated
 * histories of terms and its product courses. Each collection offers count, iterator and iterable
 * access, add, remove, clear, emptiness and membership checks, and a flag telling whether the
 * collection is initialized.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

public interface SubscriptionProductModel 
	extends Model {
	public String getName();

	public void setName(String name);

	public String getKey();

	public void setKey(String key);

	// collection histories
	public int countHistories();

	/**
	 * Gives an Iterator for manual stepping, while iterableHistories returns an Iterable usable
	 * directly in a for-each loop.
	 */
	public Iterator<SubscriptionProductHistoryModel> iterateHistories();

	public Iterable<SubscriptionProductHistoryModel> iterableHistories();
	
	public void addHistorie(
			SubscriptionProductHistoryModel histories);

	public void removeHistorie(
			SubscriptionProductHistoryModel histories);

	public void clearHistories();

	public boolean isHistoriesEmpty();

	public boolean containsHistorie(
			SubscriptionProductHistoryModel histories);
	
	boolean isHistoriesInitialized();

	// collection subscriptionProductCourse
	public int countSubscriptionProductCourse();

	/**
	 * Follows the same access pattern as the histories collection: an Iterator here, an Iterable
	 * from iterableSubscriptionProductCourse.
	 */
	public Iterator<SubscriptionProductCourseModel> iterateSubscriptionProductCourse();

	public Iterable<SubscriptionProductCourseModel> iterableSubscriptionProductCourse();
	
	public void addASubscriptionProductCourse(
			SubscriptionProductCourseModel subscriptionProductCourse);

	public void removeASubscriptionProductCourse(
			SubscriptionProductCourseModel subscriptionProductCourse);

	public void clearSubscriptionProductCourse();

	public boolean isSubscriptionProductCourseEmpty();

	public boolean containsASubscriptionProductCourse(
			SubscriptionProductCourseModel subscriptionProductCourse);
	
	boolean isSubscriptionProductCourseInitialized();

}
