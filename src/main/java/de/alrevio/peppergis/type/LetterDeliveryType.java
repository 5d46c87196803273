/*
 * Letter delivery scope, OWN, THIRD_PARTY or ALL, with no behaviour.
 */
package de.alrevio.peppergis.type;

public enum LetterDeliveryType {
	OWN, THIRD_PARTY, ALL;
}
