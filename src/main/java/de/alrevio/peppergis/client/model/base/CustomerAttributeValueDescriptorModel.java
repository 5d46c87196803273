/*
 * Interface for client models that describe one kind of customer attribute value. It covers the
 * name, description, key, value type, editable and print settings, numeric limits, group and
 * obligatory flag, plus an ordered list of static choice values. Members marked @Override are
 * declared by one of the extended interfaces, so code working through
 * AttributeValueDescriptorModel or Model can reach them. The choice values are handled through a
 * list-style API of count, iteration, index access, insertion, replacement, removal, lookup,
 * clearing and an initialization check.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;

import java.util.Iterator;

public interface CustomerAttributeValueDescriptorModel extends Model, AttributeValueDescriptorModel {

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
     * The index-based methods below address positions in the ordered list of static choice values.
     */
    int countStaticChoiceValues();
    /**
     * Both an Iterator and an Iterable are offered; only the Iterable form overrides a supertype
     * method.
     */
    public Iterator<CustomerStaticChoiceAttributeValueModel> iterateStaticChoiceValues();
    @Override
    Iterable<CustomerStaticChoiceAttributeValueModel> iterableStaticChoiceValues();
    void addStaticChoiceValue(CustomerStaticChoiceAttributeValueModel staticChoiceValue);
    void removeStaticChoiceValue(CustomerStaticChoiceAttributeValueModel staticChoiceValue);
    CustomerStaticChoiceAttributeValueModel getStaticChoiceValueAt(int index);
    void insertStaticChoiceValue(CustomerStaticChoiceAttributeValueModel staticChoiceValue, int index);
    void removeStaticChoiceValueAt(int index);
    void setStaticChoiceValueAt(CustomerStaticChoiceAttributeValueModel staticChoiceValue, int index);
    void clearStaticChoiceValues();
    boolean isStaticChoiceValuesEmpty();
    boolean containsStaticChoiceValue(CustomerStaticChoiceAttributeValueModel staticChoiceValue);
    int indexOfStaticChoiceValue(CustomerStaticChoiceAttributeValueModel staticChoiceValue);
    /**
     * Reports whether the choice value list is initialized, which is a separate question from
     * isStaticChoiceValuesEmpty.
     */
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
    @Override
    AttributeGroupModel getGroup();
    @Override
    void setGroup(AttributeGroupModel group);
    @Override
    Boolean getObligatory();
    @Override
    void setObligatory(Boolean obligatory);
}
