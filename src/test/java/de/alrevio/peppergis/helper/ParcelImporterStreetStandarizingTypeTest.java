/*
 * Checks standardize. It rewrites a street name's suffix to the spelling of the given type, and
 * leaves a name unchanged when it has no known suffix or the type is NONE.
 */
package de.alrevio.peppergis.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Street names are brought to one suffix before parcels and segments are compared.
 */
public class ParcelImporterStreetStandarizingTypeTest {

	@Test
	public void suffixIsReplacedKeepingItsCase() {
		// The attached lower-case suffix stays lower case: "Hauptstraße" becomes "Hauptstr".
		assertEquals("Hauptstr", ParcelImporterStreetStandarizingType.standardize("Hauptstraße",
				ParcelImporterStreetStandarizingType.STR));
		// The separate capitalized "Str." becomes "Strasse" and keeps its capital.
		assertEquals("Berliner Strasse", ParcelImporterStreetStandarizingType.standardize("Berliner Str.",
				ParcelImporterStreetStandarizingType.STRASSE));
	}

	@Test
	public void streetWithoutKnownSuffixOrTypeNoneStaysAsItIs() {
		assertEquals("Am Mühlbach", ParcelImporterStreetStandarizingType.standardize("Am Mühlbach",
				ParcelImporterStreetStandarizingType.STR));
		assertEquals("Hauptstraße", ParcelImporterStreetStandarizingType.standardize("Hauptstraße",
				ParcelImporterStreetStandarizingType.NONE));
	}
}
