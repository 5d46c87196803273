/*
 * Search filter choices for subscription status: all, active or inactive.
 */
package de.alrevio.peppergis.dto.subscription;

public enum SubscriptionStatusSearch {
	ALL, ACTIVE, INACTIVE;
}
