/*
 * Validates an IBAN by the mod-97 rule: the first four characters move to the end, letters become
 * 10 to 35, and the number must leave remainder 1.
 */
package de.alrevio.util.numberchecker;

import java.math.BigInteger;

import org.ralsarix.util.StringUtil;

public final class IbanChecker {
	private IbanChecker() {
	};

	public static boolean checkIban(String iban) {
		try {
			final String iban2 = StringUtil.removeWhiteSpace(iban);
			// Input shorter than four characters throws here, giving false.
			final String prefix = iban2.substring(0, 4);
			final String suffix = iban2.substring(4);
			final StringBuilder digits = new StringBuilder();
			for (int i = 0; i < suffix.length(); i++) {
				final char c = suffix.charAt(i);
				digits.append(Character.isLetter(c) ? Integer.toString(letterToNumber(c)) : String.valueOf(c));
			}
			final int v1 = letterToNumber(prefix.charAt(0));
			final int v2 = letterToNumber(prefix.charAt(1));
			// For example, prefix DE89 appends 131489.
			final BigInteger bi = new BigInteger(digits.toString() + Integer.toString(v1) + Integer.toString(v2) + prefix.substring(2, 4));
			final BigInteger mod = bi.mod(BigInteger.valueOf(97));
			return BigInteger.ONE.equals(mod);
		} catch (Exception ex) {
			return false;
		}

	}

	private static int letterToNumber(char l) throws Exception {
		if (Character.isLetter(l)) {
			// Maps A or a to 10 and Z to 35.
			int v = Character.toLowerCase(l);
			v -= 'a';
			return v + 10;
		} else
			throw new Exception();
	}
}
