/*
 * Four optimization criteria; valueOf needs the constant name RELIBILITY exactly as declared.
 */
package de.alrevio.peppergis.type.distributionorder;

public enum DistributionOrderServiceProviderOptimizationType {
	PRICE,
	RELIBILITY,
	PRIORITY,
	COUNT;
}
