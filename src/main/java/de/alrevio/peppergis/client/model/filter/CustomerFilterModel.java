/*
 * Declares the customer filter model: a filter name, a customer number, first, last and company
 * names, one attribute value filter and a modifiable flag, each with a getter and setter pair.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.model.Model;

public interface CustomerFilterModel extends Model {
	public String getName();
	public void setName(String name);

	public String getCustomerNumber();
	public void setCustomerNumber(String customerNumber);

	public String getFirstName();
	public void setFirstName(String firstName);

	public String getLastName();
	public void setLastName(String lastName);

	public String getCompanyName();
	public void setCompanyName(String companyName);

	public AttributeValueFilterModel getAttributeValueFilter();
	public void setAttributeValueFilter(AttributeValueFilterModel attributeValueFilter);

	public Boolean getModifiable();
	public void setModifiable(Boolean modifiable);

}
