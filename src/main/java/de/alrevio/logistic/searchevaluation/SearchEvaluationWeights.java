/*
 * Holds the weight and ignore-empty flag for each address part, which SearchEvaluation flattens
 * into its seven-slot arrays. The constructor loads the public default constants, so with the
 * defaults a part's weight reads directly as its percentage share of the score. Each value can be
 * changed on its own through its setter. Nothing keeps the sum at 100, because the scorer divides
 * by whatever the total turns out to be.
 */
package de.alrevio.logistic.searchevaluation;

public class SearchEvaluationWeights {

	/**
	 * Default weights; they add up to 30 + 25 + 25 + 10 + 8 + 1 + 1 = 100.
	 */
	public static final double CITY_WEIGHT = 25d;
	public static final double STREET_WEIGHT = 25d;
	public static final double HOUSENUMBER_WEIGHT = 8d;
	public static final double POSTCODE_WEIGHT = 30d;
	public static final double COUNTRY_WEIGHT = 10d;
	public static final double DISTRICT_WEIGHT = 1d;
	public static final double HOUSENUMBER_EXTENSION_WEIGHT = 1d;

	private double cityWeight;
	private double streetWeight;
	private double housenumberWeight;
	private double postcodeWeight;
	private double countryWeight;
	private double districtWeight;
	private double housenumberExtensionWeight;
	/**
	 * When an ignore-empty flag is set, an empty normalized searched value earns that part its
	 * full weight; when it is cleared, the value is compared and scores 0 against any non-empty
	 * found value.
	 */
	private boolean cityIgnoreEmpty;
	private boolean streetIgnoreEmpty;
	private boolean houseNumberIgnoreEmpty;
	private boolean postcodeIgnoreEmpty;
	private boolean countryIgnoreEmpty;

	private boolean districtIgnoreEmpty;
	private boolean housenumberExtensionIgnoreEmpty;

	public SearchEvaluationWeights() {
		this.cityWeight = CITY_WEIGHT;
		this.streetWeight = STREET_WEIGHT;
		this.housenumberWeight = HOUSENUMBER_WEIGHT;
		this.postcodeWeight = POSTCODE_WEIGHT;
		this.countryWeight = COUNTRY_WEIGHT;

		this.districtWeight = DISTRICT_WEIGHT;
		this.housenumberExtensionWeight = HOUSENUMBER_EXTENSION_WEIGHT;

		// House number and extension default to false, so leaving them blank in a search costs
		// their weight whenever the found address has one; every other part defaults to true.
		this.cityIgnoreEmpty = true;
		this.streetIgnoreEmpty = true;
		this.houseNumberIgnoreEmpty = false;
		this.postcodeIgnoreEmpty = true;
		this.countryIgnoreEmpty = true;
		this.districtIgnoreEmpty = true;
		this.housenumberExtensionIgnoreEmpty = false;
	}

	/**
	 * A weight of 0 removes its part from the score entirely, and any value is accepted; if all
	 * weights are zero, SearchEvaluation returns 100.
	 */
	public double getCityWeight() {
		return cityWeight;
	}

	public void setCityWeight(final double cityWeight) {
		this.cityWeight = cityWeight;
	}

	public double getStreetWeight() {
		return streetWeight;
	}

	public void setStreetWeight(final double streetWeight) {
		this.streetWeight = streetWeight;
	}

	public double getHousenumberWeight() {
		return housenumberWeight;
	}

	public void setHousenumberWeight(final double housenumberWeight) {
		this.housenumberWeight = housenumberWeight;
	}

	public double getPostcodeWeight() {
		return postcodeWeight;
	}

	public void setPostcodeWeight(final double postcodeWeight) {
		this.postcodeWeight = postcodeWeight;
	}

	public double getCountryWeight() {
		return countryWeight;
	}

	public void setCountryWeight(final double countryWeight) {
		this.countryWeight = countryWeight;
	}

	public double getDistrictWeight() {
		return districtWeight;
	}

	public void setDistrictWeight(final double districtWeight) {
		this.districtWeight = districtWeight;
	}

	public double getHousenumberExtensionWeight() {
		return housenumberExtensionWeight;
	}

	public void setHousenumberExtensionWeight(
			final double housenumberExtensionWeight) {
		this.housenumberExtensionWeight = housenumberExtensionWeight;
	}

	public boolean isCityIgnoreEmpty() {
		return cityIgnoreEmpty;
	}

	public void setCityIgnoreEmpty(final boolean cityIgnoreEmpty) {
		this.cityIgnoreEmpty = cityIgnoreEmpty;
	}

	public boolean isStreetIgnoreEmpty() {
		return streetIgnoreEmpty;
	}

	public void setStreetIgnoreEmpty(final boolean streetIgnoreEmpty) {
		this.streetIgnoreEmpty = streetIgnoreEmpty;
	}

	public boolean isHouseNumberIgnoreEmpty() {
		return houseNumberIgnoreEmpty;
	}

	public void setHouseNumberIgnoreEmpty(final boolean houseNumberIgnoreEmpty) {
		this.houseNumberIgnoreEmpty = houseNumberIgnoreEmpty;
	}

	public boolean isPostcodeIgnoreEmpty() {
		return postcodeIgnoreEmpty;
	}

	public void setPostcodeIgnoreEmpty(final boolean postcodeIgnoreEmpty) {
		this.postcodeIgnoreEmpty = postcodeIgnoreEmpty;
	}

	public boolean isCountryIgnoreEmpty() {
		return countryIgnoreEmpty;
	}

	public void setCountryIgnoreEmpty(final boolean countryIgnoreEmpty) {
		this.countryIgnoreEmpty = countryIgnoreEmpty;
	}

	public boolean isDistrictIgnoreEmpty() {
		return districtIgnoreEmpty;
	}

	public void setDistrictIgnoreEmpty(final boolean districtIgnoreEmpty) {
		this.districtIgnoreEmpty = districtIgnoreEmpty;
	}

	public boolean isHousenumberExtensionIgnoreEmpty() {
		return housenumberExtensionIgnoreEmpty;
	}

	public void setHousenumberExtensionIgnoreEmpty(
			final boolean housenumberExtensionIgnoreEmpty) {
		this.housenumberExtensionIgnoreEmpty = housenumberExtensionIgnoreEmpty;
	}
}
