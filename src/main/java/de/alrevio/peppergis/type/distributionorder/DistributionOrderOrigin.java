/*
 * Two possible order origins, PEPPERGIS and BEPO; constants only.
 */
package de.alrevio.peppergis.type.distributionorder;

public enum DistributionOrderOrigin {
	PEPPERGIS,
	BEPO;
}
