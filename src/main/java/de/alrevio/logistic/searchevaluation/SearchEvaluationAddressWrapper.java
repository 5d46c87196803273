/*
 * Single-valued address view of seven parts, read by SearchEvaluation both as the searched address
 * and as a found one.
 */
package de.alrevio.logistic.searchevaluation;

import de.alrevio.util.international.country.Country;

public interface SearchEvaluationAddressWrapper {

	public String getCity();

	public String getStreet();

	public String getDistrict();

	public String getPostcode();

	public Country getCountry();

	public String getHousenumber();

	public String getExtension();
}
