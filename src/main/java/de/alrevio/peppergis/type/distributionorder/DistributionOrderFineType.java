/*
 * Nine fine kinds that repeat the condition measures and add PALETTE, EXCEEDED_AMOUNT, FLAT and
 * BOX.
 */
package de.alrevio.peppergis.type.distributionorder;

public enum DistributionOrderFineType {
	PALETTE,
	AMOUNT,
	EXCEEDED_AMOUNT,
	WEIGHT,
	HEIGHT,
	LENGTH,
	WIDTH,
	FLAT,
	BOX;
}
