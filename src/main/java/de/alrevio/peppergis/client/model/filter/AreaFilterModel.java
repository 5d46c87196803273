/*
 * Declares the client-side model of an area filter: a name, a short cut, one attribute value
 * filter and a modifiable flag, each with a getter and setter pair.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.model.Model;

public interface AreaFilterModel extends Model {
	public String getName();
	public void setName(String name);

	public String getShortCut();
	public void setShortCut(String shortCut);

	public AttributeValueFilterModel getAttributeValueFilter();
	public void setAttributeValueFilter(AttributeValueFilterModel attributeValueFilter);

	public Boolean getModifiable();
	public void setModifiable(Boolean modifiable);

}
