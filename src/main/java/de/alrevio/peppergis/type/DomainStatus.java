/*
 * Two-value status, ACTIVE or DELETED, declared without any behaviour.
 */
package de.alrevio.peppergis.type;

public enum DomainStatus {
	ACTIVE, DELETED;
}
