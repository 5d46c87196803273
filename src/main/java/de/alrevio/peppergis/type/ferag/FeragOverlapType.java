/*
 * Overlap modes NEUTRAL and EXACT; constants only.
 */
package de.alrevio.peppergis.type.ferag;

public enum FeragOverlapType {
	NEUTRAL,
	EXACT;
}
