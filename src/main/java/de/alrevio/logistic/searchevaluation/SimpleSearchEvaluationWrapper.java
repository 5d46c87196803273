/*
 * Stores the seven address parts given to its constructor and returns each one unchanged; no
 * member changes them later, and it behaves the same as SimpleSearchEvaluationAddressWrapper.
 */
package de.alrevio.logistic.searchevaluation;

import de.alrevio.util.international.country.Country;

public class SimpleSearchEvaluationWrapper implements
		SearchEvaluationAddressWrapper {

	private Country country;
	private String postcode;
	private String city;
	private String district;
	private String street;
	private String housenumber;
	private String housenumberExtension;

	/**
	 * The argument order is country, postcode, city, district, street, house number, extension,
	 * not the scoring slot order, and null values are kept as passed.
	 */
	public SimpleSearchEvaluationWrapper(final Country country,
			final String postcode, final String city, final String district,
			final String street, final String housenumber,
			final String housenumberExtension) {
		super();
		this.country = country;
		this.postcode = postcode;
		this.city = city;
		this.district = district;
		this.street = street;
		this.housenumber = housenumber;
		this.housenumberExtension = housenumberExtension;
	}

	@Override
	public Country getCountry() {
		return country;
	}

	@Override
	public String getPostcode() {
		return postcode;
	}

	@Override
	public String getCity() {
		return city;
	}

	@Override
	public String getDistrict() {
		return district;
	}

	@Override
	public String getStreet() {
		return street;
	}

	@Override
	public String getHousenumber() {
		return housenumber;
	}

	@Override
	public String getExtension() {
		return housenumberExtension;
	}

}
