/*
 * Validity filter values that SubscriptionStatus.getValidity produces from its status constants.
 */
package de.alrevio.peppergis.export;

public enum SubscriptionValidity
{
	VALID, INVALID, ALL;
}
