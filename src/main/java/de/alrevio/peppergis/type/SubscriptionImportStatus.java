/*
 * Status values for imported subscriptions: not checked, checked, no matching, changed.
 */
package de.alrevio.peppergis.type;

public enum SubscriptionImportStatus {

    NOTCHECKED, CHECKED, NOMATCHING, CHANGED

}
