/*
 * Marks a point of interest as either DELIVERY or PRODUCTION; constants only.
 */
package de.alrevio.peppergis.type.distributionorder;

public enum DistributionOrderDeliveryProductionPoiType {
	DELIVERY,
	PRODUCTION;
}
