/*
 * Holds the selectable invoice systems, of which there is a single constant.
 */
package de.alrevio.peppergis.type.invoice;

public enum InvoiceSystem {
	
	LEXWARE;
	
}
