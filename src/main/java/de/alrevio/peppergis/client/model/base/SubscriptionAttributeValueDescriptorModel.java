/*
 * Declares the client model of a subscription attribute descriptor: name, description and key, a
 * value type, editing and printing flags, sort and print ordering, numeric limits, a group and an
 * ordered list of static choice values. The choice list offers set-like operations (count,
 * iterate, add, remove, clear, contains) together with index-based ones, so any implementation has
 * to keep its entries in a stable order.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;

import java.util.Iterator;

public interface SubscriptionAttributeValueDescriptorModel extends Model, AttributeValueDescriptorModel {

    /**
     * Text properties are plain Strings, and every flag and number is a boxed type, so each may be
     * null.
     */
    public String getName();

    public void setName(String name);

    public String getDescription();

    public void setDescription(String description);

    public String getKey();

    public void setKey(String key);

    public AttributeValueType getAttributeValueType();

    public void setAttributeValueType(AttributeValueType aAttributeValueType);

    public Boolean getEditable();

    public void setEditable(Boolean editable);

    public Integer getSortOrder();

    public void setSortOrder(Integer sortOrder);

    public Boolean getCanPrint();

    public void setCanPrint(Boolean canPrint);

    public Integer getPrintSortOrder();

    public void setPrintSortOrder(Integer printSortOrder);

    public Integer getPrintLength();

    public void setPrintLength(Integer printLength);

    public int countStaticChoiceValues();

    public Iterator<SubscriptionStaticChoiceAttributeValueModel> iterateStaticChoiceValues();

    public Iterable<SubscriptionStaticChoiceAttributeValueModel> iterableStaticChoiceValues();

    public void addStaticChoiceValue(
            SubscriptionStaticChoiceAttributeValueModel subscriptionStaticChoiceAttributeValue);

    public void removeStaticChoiceValue(
            SubscriptionStaticChoiceAttributeValueModel subscriptionStaticChoiceAttributeValue);

    /**
     * The index-based get, insert, remove-at, set-at and indexOf work on positions in the static
     * choice list, unlike the add and remove methods that take only the value.
     */
    public SubscriptionStaticChoiceAttributeValueModel getStaticChoiceValueAt(int index);

    public void insertStaticChoiceValue(SubscriptionStaticChoiceAttributeValueModel subscriptionStaticChoiceAttributeValue,
            int index);

    public void removeStaticChoiceValueAt(int index);

    public void setStaticChoiceValueAt(SubscriptionStaticChoiceAttributeValueModel subscriptionStaticChoiceAttributeValue,
            int index);

    public void clearStaticChoiceValues();

    public boolean isStaticChoiceValuesEmpty();

    public boolean containsStaticChoiceValue(
            SubscriptionStaticChoiceAttributeValueModel subscriptionStaticChoiceAttributeValue);

    public int indexOfStaticChoiceValue(
            SubscriptionStaticChoiceAttributeValueModel subscriptionStaticChoiceAttributeValue);

    public boolean isStaticChoiceValuesInitialized();

    public Boolean getModifiable();

    public void setModifiable(Boolean modifiable);

    /**
     * Lower and upper limits are boxed Doubles, so either bound may be absent.
     */
    public Double getLowerLimit();

    public void setLowerLimit(Double lowerLimit);

    public Double getUpperLimit();

    public void setUpperLimit(Double upperLimit);

    /**
     * Links the descriptor to one attribute group model.
     */
    public AttributeGroupModel getGroup();

    public void setGroup(AttributeGroupModel group);
}
