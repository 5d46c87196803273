package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;

import java.util.Iterator;

/**
 * Describes one kind of deliverer attribute, and DelivererAttributeValueModel points to it through
 * getDelivererAttributeValueDescriptor. Unlike the schedule's entries list, staticChoiceValues is
 * ordered: values can be read, inserted, replaced and removed by index. indexOfStaticChoiceValue
 * returns -1 for a value not in the list. isStaticChoiceValuesInitialized tells whether the list
 * has been loaded, which is separate from isStaticChoiceValuesEmpty. The flags, orders, lengths
 * and limits use wrapper types, so each may be null when unset. The interface itself does not
 * enforce any relation between lowerLimit and upperLimit.
 */
public interface DelivererAttributeValueDescriptorModel extends Model, AttributeValueDescriptorModel
{

	/**
	 * @return the name
	 */
	public String getName();

	/**
	 * @param name the name to set
	 */
	public void setName(String name);

	/**
	 * @return the description
	 */
	public String getDescription();

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description);

	/**
	 * @return the key
	 */
	public String getKey();

	/**
	 * @param key the key to set
	 */
	public void setKey(String key);

	/**
	 * @return the attributeValueType
	 */
	public AttributeValueType getAttributeValueType();

	/**
	 * @param attributeValueType the attributeValueType to set
	 */
	public void setAttributeValueType(AttributeValueType attributeValueType);

	/**
	 * @return the editable
	 */
	public Boolean getEditable();

	/**
	 * @param editable the editable to set
	 */
	public void setEditable(Boolean editable);

	/**
	 * @return the sortOrder
	 */
	public Integer getSortOrder();

	/**
	 * @param sortOrder the sortOrder to set
	 */
	public void setSortOrder(Integer sortOrder);

	/**
	 * @return the canPrint
	 */
	public Boolean getCanPrint();

	/**
	 * @param canPrint the canPrint to set
	 */
	public void setCanPrint(Boolean canPrint);

	/**
	 * @return the printSortOrder
	 */
	public Integer getPrintSortOrder();

	/**
	 * @param printSortOrder the printSortOrder to set
	 */
	public void setPrintSortOrder(Integer printSortOrder);

	/**
	 * @return the printLength
	 */
	public Integer getPrintLength();

	/**
	 * @param printLength the printLength to set
	 */
	public void setPrintLength(Integer printLength);

	/**
	 * @return count of values in list staticChoiceValues
	 */
	public int countStaticChoiceValues();

	/**
	 * @return iterator of list staticChoiceValues
	 */
	public Iterator<DelivererStaticChoiceAttributeValueModel> iterateStaticChoiceValues();

	/**
	 * @return iterable of list staticChoiceValues
	 */
	public Iterable<DelivererStaticChoiceAttributeValueModel> iterableStaticChoiceValues();

	/**
	 * @param staticChoiceValue the value to add to list staticChoiceValues
	 */
	public void addStaticChoiceValue(DelivererStaticChoiceAttributeValueModel staticChoiceValue);

	/**
	 * @param staticChoiceValue the value to remove from list staticChoiceValues
	 */
	public void removeStaticChoiceValue(DelivererStaticChoiceAttributeValueModel staticChoiceValue);

	/**
	 * @param index the index of the value to get from list staticChoiceValues
	 * @return the value at index in list staticChoiceValues
	 */
	public DelivererStaticChoiceAttributeValueModel getStaticChoiceValueAt(int index);

	/**
	 * @param staticChoiceValue the value to insert to list staticChoiceValues
	 * @param index where the value should be inserted to list staticChoiceValues
	 */
	public void insertStaticChoiceValue(DelivererStaticChoiceAttributeValueModel staticChoiceValue, int index);

	/**
	 * @param index the index of the value to remove from list staticChoiceValues
	 */
	public void removeStaticChoiceValueAt(int index);

	/**
	 * @param staticChoiceValue the value to set in list staticChoiceValues
	 * @param index where the value should be set to list staticChoiceValues
	 */
	public void setStaticChoiceValueAt(DelivererStaticChoiceAttributeValueModel staticChoiceValue, int index);

	/**
	 * clears the list staticChoiceValues
	 */
	public void clearStaticChoiceValues();

	/**
	 * @return is list staticChoiceValues empty
	 */
	public boolean isStaticChoiceValuesEmpty();

	/**
	 * @param staticChoiceValue the value to check in list staticChoiceValues
	 * @return true if list staticChoiceValues contains staticChoiceValue
	 */
	public boolean containsStaticChoiceValue(DelivererStaticChoiceAttributeValueModel staticChoiceValue);

	/**
	 * @param staticChoiceValue the value to get the index of in list staticChoiceValues
	 * @return the index of the value in the list staticChoiceValues or -1 if the value is not in staticChoiceValues
	 */
	public int indexOfStaticChoiceValue(DelivererStaticChoiceAttributeValueModel staticChoiceValue);

	/**
	 * @return true if list staticChoiceValues is initialized, false otherwise
	 */
	public boolean isStaticChoiceValuesInitialized();

	/**
	 * @return the modifiable
	 */
	public Boolean getModifiable();

	/**
	 * @param modifiable the modifiable to set
	 */
	public void setModifiable(Boolean modifiable);

	/**
	 * @return the lowerLimit
	 */
	public Double getLowerLimit();

	/**
	 * @param lowerLimit the lowerLimit to set
	 */
	public void setLowerLimit(Double lowerLimit);

	/**
	 * @return the upperLimit
	 */
	public Double getUpperLimit();

	/**
	 * @param upperLimit the upperLimit to set
	 */
	public void setUpperLimit(Double upperLimit);

	/**
	 * @return the group
	 */
	public AttributeGroupModel getGroup();

	/**
	 * @param group the group to set
	 */
	public void setGroup(AttributeGroupModel group);

	/**
	 * @return the obligatory
	 */
	public Boolean getObligatory();

	/**
	 * @param obligatory the obligatory to set
	 */
	public void setObligatory(Boolean obligatory);
}
