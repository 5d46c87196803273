/*
 * Declares the client model for a subscription attribute value descriptor: name, key, description,
 * value type, edit and print settings, numeric limits, group, an obligatory flag and a collection
 * of static choice values. Most accessors override the shared AttributeValueDescriptorModel
 * contract, so code written against that interface can use the subscription variant.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;

import java.util.Iterator;

public interface SubscriptionAttributeValueDescriptorModel
	extends
		Model,
		AttributeValueDescriptorModel {

	@Override
	String getName();

	@Override
	void setName(String name);

	@Override
	String getDescription();

	@Override
	void setDescription(String description);

	@Override
	String getKey();

	@Override
	void setKey(String key);

	@Override
	AttributeValueType getAttributeValueType();

	void setAttributeValueType(AttributeValueType attributeValueType);

	@Override
	Boolean getEditable();

	@Override
	void setEditable(Boolean editable);

	@Override
	Integer getSortOrder();

	@Override
	void setSortOrder(Integer sortOrder);

	@Override
	Boolean getCanPrint();

	@Override
	void setCanPrint(Boolean canPrint);

	@Override
	Integer getPrintSortOrder();

	@Override
	void setPrintSortOrder(Integer printSortOrder);

	@Override
	Integer getPrintLength();

	@Override
	void setPrintLength(Integer printLength);



	/**
	 * Static choice values are reached both as a collection and by index, so implementations must
	 * keep a positional order; indexOfStaticChoiceValue and the At methods depend on that order,
	 * and an index outside it has no defined meaning here.
	 */
	int countStaticChoiceValues();

	Iterator<SubscriptionStaticChoiceAttributeValueModel> iterateStaticChoiceValues();

	@Override
	Iterable<SubscriptionStaticChoiceAttributeValueModel> iterableStaticChoiceValues();

	void addStaticChoiceValue(SubscriptionStaticChoiceAttributeValueModel staticChoiceValue);

	void removeStaticChoiceValue(SubscriptionStaticChoiceAttributeValueModel staticChoiceValue);

	SubscriptionStaticChoiceAttributeValueModel getStaticChoiceValueAt(int index);

	void insertStaticChoiceValue(SubscriptionStaticChoiceAttributeValueModel staticChoiceValue, int index);

	void removeStaticChoiceValueAt(int index);

	void setStaticChoiceValueAt(SubscriptionStaticChoiceAttributeValueModel staticChoiceValue, int index);

	void clearStaticChoiceValues();

	boolean isStaticChoiceValuesEmpty();

	boolean containsStaticChoiceValue(SubscriptionStaticChoiceAttributeValueModel staticChoiceValue);

	int indexOfStaticChoiceValue(SubscriptionStaticChoiceAttributeValueModel staticChoiceValue);

	boolean isStaticChoiceValuesInitialized();

	@Override
	Boolean getModifiable();

	void setModifiable(Boolean modifiable);

	@Override
	Double getLowerLimit();

	@Override
	void setLowerLimit(Double lowerLimit);

	@Override
	Double getUpperLimit();

	@Override
	void setUpperLimit(Double upperLimit);

	/**
	 * The group uses the base AttributeGroupModel type rather than a subscription-specific one.
	 */
	@Override
	AttributeGroupModel getGroup();

	@Override
	void setGroup(AttributeGroupModel group);

	@Override
	Boolean getObligatory();

	@Override
	void setObligatory(Boolean obligatory);

}
