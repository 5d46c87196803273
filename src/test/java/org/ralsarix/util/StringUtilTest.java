/*
 * Checks that normalize lower-cases, spells out umlauts and ß, and drops blanks and hyphens, and
 * that with false it keeps blanks and strips accents.
 */
package org.ralsarix.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void normalizeReplacesSpecialCharactersAndDropsTheRest() {
		assertEquals("grossestrasse1a", StringUtil.normalize(" Große Straße 1a "));
		assertEquals("muenchenerplatz", StringUtil.normalize("Münchener-Platz"));
		assertEquals("sao paulo", StringUtil.normalize("São Paulo", false));
	}
}
