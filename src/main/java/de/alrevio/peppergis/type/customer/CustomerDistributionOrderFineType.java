/*
 * Three constants, NONE, DEFAULT and FIXED, with no fields or behaviour.
 */
package de.alrevio.peppergis.type.customer;

public enum CustomerDistributionOrderFineType {
	NONE, DEFAULT, FIXED
}
