/*
 * Describes GOOGLE qualifier settings: an optional URL, a list of allowed result types and a
 * country, which getParameters returns together as one triple. The short constructor leaves the
 * URL null and derives the country from the JVM default locale. The factory method also leaves the
 * result types null.
 */
package de.alrevio.logistic.dto.qualifiers;

import de.alrevio.util.international.country.Country;
import de.alrevio.util.international.country.CountryUtil;

import java.util.List;
import java.util.Locale;

import org.ralsarix.util.datatypes.Tripel;

public class GoogleLocationQualifierDescriptorDto extends AbstractLocationQualifierDescriptorDto<Tripel<String, List<String>, Country>> {

	private static final long serialVersionUID = -5240577559188863231L;

	private String url;

	private List<String> allowedResultTypes;

	private Country country;

	public GoogleLocationQualifierDescriptorDto(List<String> allowedResultTypes) {
		// The search input is the default locale's language code, not its country code.
		this(null, allowedResultTypes, CountryUtil.searchCountryFuzzy(Locale.getDefault().getLanguage()));
	}

	public GoogleLocationQualifierDescriptorDto(String url, List<String> allowedResultTypes, Country country) {
		super(Qualifiers.GOOGLE);
		this.url = url;
		this.allowedResultTypes = allowedResultTypes;
		this.country = country;
	}

	/* (non-Javadoc)
	 * @see de.alrevio.logistic.dto.qualifiers.LocationQualifierDescriptorDto#getParameters()
	 */
	public Tripel<String, List<String>, Country> getParameters() {
		// A new triple is built on each call, holding URL, result types and country in that order;
		// any of them may be null.
		return new Tripel<String, List<String>, Country>(url, allowedResultTypes, country);
	}


	public static GoogleLocationQualifierDescriptorDto createGoogleLocationQualifierDescriptorDtoForAddress() {
		return new GoogleLocationQualifierDescriptorDto(null);
	}

	@Override
	public boolean isIdentifyable() {
		// Descriptors of this kind always report themselves as not identifiable.
		return false;
	}

	@Override
	public String getName() {
		return "google";
	}

}
