/*
 * Two-valued status filter: the search factory turns ACTIVE into true and INACTIVE into false.
 */
package de.alrevio.peppergis.subscriptionmanager.util;

public enum SubscriptionStatusSearch {
	ACTIVE, INACTIVE
}
