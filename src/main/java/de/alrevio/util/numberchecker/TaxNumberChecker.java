package de.alrevio.util.numberchecker;

import java.util.Arrays;

/**
 * The Class TaxNumberChecker.
 * 
 */
public final class TaxNumberChecker {

	private TaxNumberChecker() {
	}

	/**
	 * Checks the format, checksum and correctness of the elster code of an given
	 * tax number.
	 * 
	 * @param taxNumber
	 *                any representation of a tax number in a string form
	 * @return true, if the pure number formatted tax number has a viable elster
	 *         code format and the checksum is valid.
	 */
	public static boolean checkTaxNumber(String taxNumber) {
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < taxNumber.length(); i++) {
			final char c = taxNumber.charAt(i);
			if (c != '/' && !Character.isWhitespace(c) && c != '.') {
				if (Character.isDigit(c))
					sb.append(c);
				else
					return false;
			}
		}
		taxNumber = sb.toString();
		if (taxNumber.length() != 11)
			return false;
		return checkNumber2(taxNumber);
	}

	private static boolean checkNumber2(String taxNumber) {
		final char first = taxNumber.charAt(0);
		if (first == '0') {
			return false;
		}
		final int[] counts = new int[10];
		Arrays.fill(counts, 0);
		Character pred1 = null;
		Character pred2 = null;
		int product = 10;
		boolean twoFound = false;
		boolean threeFound = false;
		for (int i = 0; i < 10; i++) {
			final char c = taxNumber.charAt(i);
			if (!checkSeq(pred1, pred2, c)) {
				return false;
			}
			final int index = c - '0';
			int nCount = counts[index] + 1;
			switch (nCount) {
				case 0:
				case 1:
					break;
				case 2:
					if (twoFound) {
						return false;
					}
					twoFound = true;
					break;
				case 3:
					if (threeFound) {
						return false;
					}
					threeFound = true;
					break;
				default:
					return false;
			}
			counts[index] = nCount;

			int sum = (index + product) % 10;
			if (sum == 0) {
				sum = 10;
			}
			product = (sum * 2) % 11;
			pred1 = pred2;
			pred2 = c;
		}
		if (!twoFound) {
			return false;
		} else {
			int checkDigit = 11 - product;
			if (checkDigit == 10) {
				checkDigit = 0;
			}
			final int checkDigit2 = taxNumber.charAt(10) - '0';
			if (checkDigit != checkDigit2) {
				return false;
			} else {
				return true;
			}
		}
	}

	private static boolean checkSeq(Character pred1, Character pred2, char c) {
		if (pred1 == null || pred2 == null) {
			return true;
		}
		return c != pred1.charValue() || c != pred2.charValue();
	}

}
