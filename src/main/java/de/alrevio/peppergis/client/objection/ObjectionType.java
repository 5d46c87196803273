/*
 * Enumerates four objection types: customer, stop, subscription and letter.
 */
package de.alrevio.peppergis.client.objection;

public enum ObjectionType {
	CUSTOMER,
	STOP,
	SUBSCRIPTION,
	LETTER
}
