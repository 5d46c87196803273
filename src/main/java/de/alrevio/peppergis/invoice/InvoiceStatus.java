/*
 * Names the payment states an invoice can take, including three reminder levels.
 */
package de.alrevio.peppergis.invoice;

public enum InvoiceStatus {
	UNPAID, PAID, DEBT_COLLECTION, REMINDER_1, REMINDER_2, REMINDER_3, CANCELATION;
}
