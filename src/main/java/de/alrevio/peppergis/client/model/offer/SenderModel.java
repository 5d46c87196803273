/*
 * Declares a sender address model with name, street, house number and a separate house number
 * extension, postcode and city, all held as strings with a getter and a setter.
 */
package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.model.Model;

public interface SenderModel extends Model {
	String getName();
	void setName(String val);
	String getStreet();
	void setStreet(String val);
	String getHousenumber();
	void setHousenumber(String val);
	String getHousenumberExtension();
	void setHousenumberExtension(String val);
	String getPostcode();
	void setPostcode(String val);
	String getCity();
	void setCity(String val);
}
