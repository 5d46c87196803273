/*
 * Three invoice kinds: regular, advance payment and advance payment fine.
 */
package de.alrevio.peppergis.type.distributionorder;

public enum DistributionOrderInvoiceType {
	REGULAR,
	ADVANCE_PAYMENT,
	ADVANCE_PAYMENT_FINE;
}
