/*
 * Three price kinds, LOCATION, BASE and AGENCY; constants only.
 */
package de.alrevio.peppergis.type.distributionorder;

public enum DistributionOrderPriceType {
	LOCATION,
	BASE,
	AGENCY;
}
