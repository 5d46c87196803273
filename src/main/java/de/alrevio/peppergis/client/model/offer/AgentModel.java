/*
 * Declares the agent contract: an agent number, first and last name, function and company, a
 * postal address split into street, house number with its extension, postcode and city, and phone,
 * fax, email and www contact fields, each a String read and written through a getter and setter
 * pair.
 */
package de.alrevio.peppergis.client.model.offer;

import de.alrevio.peppergis.client.model.Model;

public interface AgentModel extends Model
{
	public String getAgentNumber();

	public void setAgentNumber(String agentNumber);

	public String getFirstName();

	public void setFirstName(String firstName);

	public String getLastName();

	public void setLastName(String lastName);

	public String getFunction();

	public void setFunction(String function);

	public String getCompany();

	public void setCompany(String company);

	public String getStreet();

	public void setStreet(String street);

	public String getHousenumber();

	public void setHousenumber(String housenumber);

	public String getHousenumberExtension();

	public void setHousenumberExtension(String housenumberExtension);

	public String getPostcode();

	public void setPostcode(String postcode);

	public String getCity();

	public void setCity(String city);

	public String getPhone();

	public void setPhone(String phone);

	public String getFax();

	public void setFax(String fax);

	public String getEmail();

	public void setEmail(String email);

	public String getWww();

	public void setWww(String www);
}
