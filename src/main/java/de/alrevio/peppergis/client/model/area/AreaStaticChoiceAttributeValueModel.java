/*
 * Contract for a client model of one choice value: a name, a description, a stored value string
 * and an Integer sort order, plus the area attribute value descriptor it belongs to. It combines
 * Model with StaticChoiceAttributeModel and adds a getter and setter for each property.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.StaticChoiceAttributeModel;

public interface AreaStaticChoiceAttributeValueModel extends Model, StaticChoiceAttributeModel {


	// getter and setter for properties:
	
	// ### name ###
	
	public String getName();
	
	public void setName(String name);

	// ### description ###
	
	public String getDescription();
	
	public void setDescription(String description);

	// ### value ###
	
	public String getValue();
	
	public void setValue(String value);

	// ### sortOrder ###
	
	public Integer getSortOrder();
	
	public void setSortOrder(Integer sortOrder);

	// ### areaAttributeValueDescriptor ###
	
	public AreaAttributeValueDescriptorModel getAreaAttributeValueDescriptor();
	
	public void setAreaAttributeValueDescriptor(AreaAttributeValueDescriptorModel areaAttributeValueDescriptor);


}
