/*
 * Contract for the descriptor of a parcel attribute: name, key, description, value type, edit,
 * print and sort settings, numeric limits, group, obligatory flag and a positional list of static
 * choice values. Most members restate AttributeValueDescriptorModel. This interface adds the value
 * type accessors, setModifiable and every static choice operation except the iterable.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;

import java.util.Iterator;

public interface ParcelAttributeValueDescriptorModel extends Model, AttributeValueDescriptorModel {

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
     * Besides add, remove and contains, static choice values support index-based get, insert,
     * replace, remove and indexOf, so each value's position is part of this contract.
     */
    int countStaticChoiceValues();

    Iterator<ParcelStaticChoiceAttributeValueModel> iterateStaticChoiceValues();

    /**
     * The only static choice member taken from the shared interface; the count, iterator and
     * positional operations are declared only here.
     */
    @Override
    Iterable<ParcelStaticChoiceAttributeValueModel> iterableStaticChoiceValues();

    void addStaticChoiceValue(ParcelStaticChoiceAttributeValueModel staticChoiceValue);

    void removeStaticChoiceValue(ParcelStaticChoiceAttributeValueModel staticChoiceValue);

    ParcelStaticChoiceAttributeValueModel getStaticChoiceValueAt(int index);

    void insertStaticChoiceValue(ParcelStaticChoiceAttributeValueModel staticChoiceValue, int index);

    void removeStaticChoiceValueAt(int index);

    void setStaticChoiceValueAt(ParcelStaticChoiceAttributeValueModel staticChoiceValue, int index);

    void clearStaticChoiceValues();

    boolean isStaticChoiceValuesEmpty();

    boolean containsStaticChoiceValue(ParcelStaticChoiceAttributeValueModel staticChoiceValue);

    int indexOfStaticChoiceValue(ParcelStaticChoiceAttributeValueModel staticChoiceValue);

    boolean isStaticChoiceValuesInitialized();

    /**
     * getModifiable comes from the shared interface, but its setter setModifiable is declared only
     * here.
     */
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
