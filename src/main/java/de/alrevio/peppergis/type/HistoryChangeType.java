/*
 * Four change kinds, SYSTEM, USER, ACCOUNT and ZEPO, with no behaviour.
 */
package de.alrevio.peppergis.type;

public enum HistoryChangeType {
	SYSTEM,
	USER,
	ACCOUNT,
	ZEPO
}
