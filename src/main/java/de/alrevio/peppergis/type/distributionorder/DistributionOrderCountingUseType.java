/*
 * Two uses of a count, PRODUCTION and CALCULATION; constants only.
 */
package de.alrevio.peppergis.type.distributionorder;

public enum DistributionOrderCountingUseType {
	PRODUCTION,
	CALCULATION;
}
