/*
 * Checks Country's codes and localized names, and that CountryUtil's fuzzy search finds a country
 * by code, vehicle sign or name.
 */
package de.alrevio.util.international.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CountryUtilTest {

	@Test
	public void countriesAnswerTheirCodesAndNames() {
		assertEquals("DE", Country.GERMANY.toString());
		assertEquals("Österreich", Country.AUSTRIA.getDisplayName("de"));
		// For French the expected name is the English one.
		assertEquals("Austria", Country.AUSTRIA.getDisplayName("fr"));
	}

	@Test
	public void fuzzySearchFindsByCodeVehicleSignOrName() {
		// Surrounding blanks and lower case still match the code CH.
		assertEquals(Country.SWITZERLAND, CountryUtil.searchCountryFuzzy(" ch "));
		// D is Germany's vehicle sign, not its two-letter code.
		assertEquals(Country.GERMANY, CountryUtil.searchCountryFuzzy("D"));
		assertEquals(Country.NETHERLANDS, CountryUtil.searchCountryFuzzy("niederlande"));
		assertEquals(Country.NETHERLANDS, CountryUtil.searchCountryFuzzy("Netherlands"));
		// An unknown name gives null, not an exception.
		assertNull(CountryUtil.searchCountryFuzzy("Atlantis"));
	}
}
