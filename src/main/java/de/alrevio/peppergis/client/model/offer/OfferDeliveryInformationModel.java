/*
 * Contract for a client model holding a named delivery address: street, house number with an
 * extension, postcode, city and country, plus an integer sort column, each exposed as a getter and
 * setter pair on top of the Model interface.
 */
package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.util.international.country.Country;

public interface OfferDeliveryInformationModel extends Model {

	String getName();

	void setName(String name);

	String getDeliveryStreet();

	void setDeliveryStreet(String deliveryStreet);

	String getDeliveryHousenumber();

	void setDeliveryHousenumber(String deliveryHousenumber);

	String getDeliveryHousenumberExtension();

	void setDeliveryHousenumberExtension(String deliveryHousenumberExtension);

	String getDeliveryPostcode();

	void setDeliveryPostcode(String deliveryPostcode);

	String getDeliveryCity();

	void setDeliveryCity(String deliveryCity);

	Country getDeliveryCountry();

	void setDeliveryCountry(Country deliveryCountry);

	Integer getSortColumn();

	void setSortColumn(Integer sortColumn);

}
