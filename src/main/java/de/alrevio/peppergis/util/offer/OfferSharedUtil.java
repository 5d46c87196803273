/*
 * Marks customer numbers as offer numbers with the OFFER_ prefix, tests for it and strips it; null
 * gives null or false, and non-offer numbers come back unchanged.
 */
package de.alrevio.peppergis.util.offer;

public class OfferSharedUtil {

	public static final String OFFER_CUSTOMER_PREFIX =
			"OFFER_";

	public static String removePrefix(String customerNumber) {
		if (customerNumber == null) {
			return null;
		}

		String pCustomerNumber = customerNumber;
		if (isOfferNumber(pCustomerNumber)) {
			// Only one prefix is stripped, so a doubly prefixed number keeps one.
			pCustomerNumber = customerNumber
					.substring(OFFER_CUSTOMER_PREFIX
							.length());
		}

		return pCustomerNumber;
	}

	public static String addPrefix(String customerNumber) {
		return OFFER_CUSTOMER_PREFIX + customerNumber;
	}

	public static boolean isOfferNumber(String customerNumber) {
		if (customerNumber == null) {
			return false;
		}

		return customerNumber.startsWith(OFFER_CUSTOMER_PREFIX);
	}

}
