/*
 * Stores the seven address parts passed to its constructor and returns each one unchanged from the
 * matching getter; no member changes them after construction.
 */
package de.alrevio.logistic.searchevaluation;

import de.alrevio.util.international.country.Country;

public class SimpleSearchEvaluationAddressWrapper implements
		SearchEvaluationAddressWrapper {

	private String city;
	private String street;
	private String district;
	private String postcode;
	private String houseNumber;
	private String houseNumberExtension;
	private Country country;

	/**
	 * Arguments come in the order country, postcode, city, district, street, house number,
	 * extension, which differs from the slot order SearchEvaluation scores in, so check positions
	 * when calling; nulls are stored as given.
	 */
	public SimpleSearchEvaluationAddressWrapper(final Country country,
			final String postcode, final String city, final String district,
			final String street, final String houseNumber,
			final String houseNumberExtension) {
		super();
		this.country = country;
		this.postcode = postcode;
		this.city = city;
		this.district = district;
		this.street = street;
		this.houseNumber = houseNumber;
		this.houseNumberExtension = houseNumberExtension;
	}

	@Override
	public String getCity() {
		return city;
	}

	@Override
	public String getStreet() {
		return street;
	}

	@Override
	public String getDistrict() {
		return district;
	}

	@Override
	public String getPostcode() {
		return postcode;
	}

	@Override
	public Country getCountry() {
		return country;
	}

	@Override
	public String getHousenumber() {
		return houseNumber;
	}

	@Override
	public String getExtension() {
		return houseNumberExtension;
	}

}
