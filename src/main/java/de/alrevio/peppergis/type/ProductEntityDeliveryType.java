package de.alrevio.peppergis.type;

/**
 * How to deliver the product.
 * 
 */
public enum ProductEntityDeliveryType {
	/**
	 * Reordering these constants changes their ordinal() values and compareTo ordering.
	 */
	VOID, OWN, THIRD_PARTY, DIGITAL
}
