/*
 * Accepts a BIC when, with whitespace removed, it has 8 to 11 characters, each a letter or digit.
 */
package de.alrevio.util.numberchecker;

import org.ralsarix.util.StringUtil;

public final class BicChecker {
	private BicChecker() {
	};

	public static boolean checkBic(String bic) {
		try {
			final String bic2 = StringUtil.removeWhiteSpace(bic);
			final int length = bic2.length();
			if (length < 8 || length > 11)
				return false;
			for (int i = 0; i < length; i++) {
				final char c = bic2.charAt(i);
				if (!Character.isLetter(c) && !Character.isDigit(c))
					return false;
			}
			return true;
		} catch (Exception ex) {
			return false;
		}

	}
}
