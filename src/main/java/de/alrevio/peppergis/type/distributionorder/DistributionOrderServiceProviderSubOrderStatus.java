/*
 * Sub-order states ORDERED and CONFIRMED; constants only, with no transitions defined.
 */
package de.alrevio.peppergis.type.distributionorder;

public enum DistributionOrderServiceProviderSubOrderStatus {
	ORDERED,
	CONFIRMED;
}
