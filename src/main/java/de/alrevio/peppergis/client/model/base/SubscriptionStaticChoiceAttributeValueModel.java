/*
 * Declares the client contract for a subscription static choice value: name, description, a value
 * string, a sort position and a SubscriptionAttributeValueDescriptorModel reference, joined with
 * the StaticChoiceAttributeModel view.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.StaticChoiceAttributeModel;

/**
 * Represents a representation of a "subscriptionStaticChoiceAttributeValue" persistent Entity (see SubscriptionStaticChoiceAttributeValue)
*/
public interface SubscriptionStaticChoiceAttributeValueModel extends Model, StaticChoiceAttributeModel {

	public String getName();
	public void setName(String name);
	public String getDescription();
	public void setDescription(String description);
	public String getValue();
	public void setValue(String value);
	/**
	 * The position is a boxed Integer, so it can be null, and this interface imposes no range or
	 * uniqueness on it.
	 */
	public Integer getSortOrder();
	public void setSortOrder(Integer sortOrder);
	public SubscriptionAttributeValueDescriptorModel getSubscriptionAttributeValueDescriptor();
	public void setSubscriptionAttributeValueDescriptor(SubscriptionAttributeValueDescriptorModel subscriptionAttributeValueDescriptor);
}
