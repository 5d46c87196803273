/*
 * Declares the client-side model of a filter with a name, an attribute value filter and a
 * modifiable flag, each with a getter and a setter.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.model.Model;

public interface ServiceTicketStopRelationFilterModel extends Model {
    String getName();
    void setName(String name);
    AttributeValueFilterModel getAttributeValueFilter();
    void setAttributeValueFilter(AttributeValueFilterModel attributeValueFilter);
    Boolean getModifiable();
    void setModifiable(Boolean modifiable);
}
