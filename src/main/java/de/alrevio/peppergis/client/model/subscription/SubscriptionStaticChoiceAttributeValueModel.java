package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.StaticChoiceAttributeModel;

/**
 * A static choice value: the plain attributes name, description, value and sortOrder, plus a link
 * to its SubscriptionAttributeValueDescriptorModel. Here value is a String and sortOrder is a
 * nullable Integer.
 */
public interface SubscriptionStaticChoiceAttributeValueModel extends Model, StaticChoiceAttributeModel {

  /**
   * Get name
   * 
   * @return name
   */
  String getName();

  /**
   * Set name
   * 
   * @param name
   *          name
   */
  void setName(String name);

  /**
   * Get description
   * 
   * @return description
   */
  String getDescription();

  /**
   * Set description
   * 
   * @param description
   *          description
   */
  void setDescription(String description);

  /**
   * Get value
   * 
   * @return value
   */
  String getValue();

  /**
   * Set value
   * 
   * @param value
   *          value
   */
  void setValue(String value);

  /**
   * Get sortOrder
   * 
   * @return sortOrder
   */
  Integer getSortOrder();

  /**
   * Set sortOrder
   * 
   * @param sortOrder
   *          sortOrder
   */
  void setSortOrder(Integer sortOrder);

  /**
   * Get subscriptionAttributeValueDescriptor
   * 
   * @return subscriptionAttributeValueDescriptor
   */
  SubscriptionAttributeValueDescriptorModel getSubscriptionAttributeValueDescriptor();

  /**
   * Set subscriptionAttributeValueDescriptor
   * 
   * @param subscriptionAttributeValueDescriptor
   *          subscriptionAttributeValueDescriptor
   */
  void setSubscriptionAttributeValueDescriptor(SubscriptionAttributeValueDescriptorModel subscriptionAttributeValueDescriptor);
}
