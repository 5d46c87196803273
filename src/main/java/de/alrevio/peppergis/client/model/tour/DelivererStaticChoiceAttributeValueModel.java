/*
 * Contract for a deliverer attribute's static choice entry with name, description, value and sort
 * order, plus a descriptor link.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.StaticChoiceAttributeModel;

public interface DelivererStaticChoiceAttributeValueModel
	extends
		Model,
		StaticChoiceAttributeModel {

	public String getName();

	public void setName(String value);

	public String getDescription();

	public void setDescription(String value);

	public String getValue();

	public void setValue(String value);

	public Integer getSortOrder();

	public void setSortOrder(Integer value);

	/**
	 * The implementation keeps this link two-sided through the descriptor's static choice
	 * collection.
	 */
	public DelivererAttributeValueDescriptorModel getDelivererAttributeValueDescriptor();

	public void setDelivererAttributeValueDescriptor(
			DelivererAttributeValueDescriptorModel value);
}
