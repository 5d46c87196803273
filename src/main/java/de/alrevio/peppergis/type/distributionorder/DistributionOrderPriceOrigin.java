/*
 * Five price origins, where MANUAL and MANUAL_THOUSAND are separate constants.
 */
package de.alrevio.peppergis.type.distributionorder;

public enum DistributionOrderPriceOrigin {
	REGULAR,
	CUSTOMER,
	AGENCY,
	MANUAL,
	MANUAL_THOUSAND;
}
