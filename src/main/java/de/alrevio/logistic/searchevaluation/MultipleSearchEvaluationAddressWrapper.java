/*
 * Address view in which city, street and district may each list several alternatives, while
 * postcode, country, house number and extension stay single.
 */
package de.alrevio.logistic.searchevaluation;

import de.alrevio.util.international.country.Country;

public interface MultipleSearchEvaluationAddressWrapper {

	public String[] getCity();

	public String[] getStreet();

	public String[] getDistrict();

	public String getPostcode();

	public Country getCountry();
	
	public String getHousenumber();

	public String getExtension();
}
