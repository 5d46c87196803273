/*
 * Eleven invoice states covering transmission, payment, three reminder levels, debt collection and
 * cancelation.
 */
package de.alrevio.peppergis.type.distributionorder;

public enum DistributionOrderInvoiceStatus {
	TO_TRANSMIT,
	TRANSMISSION_FAILED,
	TRANSMITTED,
	NOT_REQUIRED,
	UNPAID,
	PAID,
	DEBT_COLLECTION,
	REMINDER_1,
	REMINDER_2,
	REMINDER_3,
	CANCELATION;
}
