/*
 * Three counting modes, BRUTTO, NETTO and MIX, with no behavior attached.
 */
package de.alrevio.peppergis.type.distributionorder;

public enum DistributionOrderCountingType {
	BRUTTO,
	NETTO,
	MIX;
}
