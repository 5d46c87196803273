/*
 * Billing intervals declared as WEEKLY, MONTHLY, DAILY, so the ordinal order is not interval
 * length.
 */
package de.alrevio.peppergis.type.distributionorder;

public enum DistributionOrderProjectBillingTimeType {
	WEEKLY,
	MONTHLY,
	DAILY;
}
