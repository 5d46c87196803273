/*
 * Two offer kinds, OFFER and CONFIRMATION, declared without behaviour.
 */
package de.alrevio.peppergis.type;

public enum OfferType {
	OFFER, CONFIRMATION;
}
