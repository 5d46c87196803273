/*
 * Two price calculation modes, ROUND_TO_THOUSAND and EXACT; the rounding itself is not done here.
 */
package de.alrevio.peppergis.type.distributionorder;

public enum DistributionOrderPriceCalculationType {
	ROUND_TO_THOUSAND,
	EXACT;
}
