/*
 * Six fine condition kinds, five measures plus SELECTION; no behavior attached.
 */
package de.alrevio.peppergis.type.distributionorder;

public enum DistributionOrderFineConditionType {
	AMOUNT,
	WEIGHT,
	HEIGHT,
	LENGTH,
	WIDTH,
	SELECTION;
}
