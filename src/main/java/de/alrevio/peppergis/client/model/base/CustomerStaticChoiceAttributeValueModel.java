package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.StaticChoiceAttributeModel;

/**
 * getName, getValue and getSortOrder come from StaticChoiceAttributeModel. The setters, the
 * description and the descriptor link belong only to this model.
 */
public interface CustomerStaticChoiceAttributeValueModel extends Model, StaticChoiceAttributeModel {

	
	/**
	 * name of the value
	 * 
	 * @return name
	 */
	@Override
	public String getName();
	
	/**
	 * name of the value
	 * 
	 * @param name
	 */
	public void setName(String name);

	public String getDescription();

	public void setDescription(String description);
	/**
	 * the value
	 * 
	 * @return value
	 */
	@Override
	public String getValue();
	
	/**
	 * the value
	 * 
	 * @param value
	 */
	public void setValue(String value);

	@Override
	public Integer getSortOrder();

	public void setSortOrder(Integer sortOrder);

	public CustomerAttributeValueDescriptorModel getCustomerAttributeValueDescriptor();

	public void setCustomerAttributeValueDescriptor(CustomerAttributeValueDescriptorModel customerAttributeValueDescriptor);
	
}
