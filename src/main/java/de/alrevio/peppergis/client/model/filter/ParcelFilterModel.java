/*
 * Interface for a parcel filter model with three properties, a name, a related attribute-value
 * filter and a modifiable flag, each exposed as a getter and setter pair.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.model.Model;

/*pp:stddefault::*/

public interface ParcelFilterModel extends Model {
	
		/*pp:propdefinition::*/
		public String getName();
		public void setName(String name);
		/*pp:propdefinition::*/
		public AttributeValueFilterModel getAttributeValueFilter();
		public void setAttributeValueFilter(AttributeValueFilterModel attributeValueFilter);
		/*pp:propdefinition::*/
		public Boolean getModifiable();
		public void setModifiable(Boolean modifiable);
		
}
