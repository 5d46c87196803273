/*
 * Interface for a stop filter model, with get and set pairs for a name, a linked attribute value
 * filter and a modifiable flag.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.model.Model;

public interface StopFilterModel extends Model {

	String getName();

	void setName(String name);

	AttributeValueFilterModel getAttributeValueFilter();

	void setAttributeValueFilter(AttributeValueFilterModel attributeValueFilter);

	Boolean getModifiable();

	void setModifiable(Boolean modifiable);

}
