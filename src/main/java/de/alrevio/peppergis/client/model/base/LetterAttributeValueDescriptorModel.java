/*
 * Declares a descriptor for a letter attribute value: a name, a description and a key, the
 * AttributeValueType, flags for editing, printing, modifying and obligation, sort and print
 * ordering, a print length, numeric lower and upper limits, and the AttributeGroupModel it belongs
 * to. It also declares a list-style collection of LetterStaticChoiceAttributeValueModel entries
 * that can be read, counted, searched and changed by position.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;

import java.util.Iterator;

public interface LetterAttributeValueDescriptorModel
    extends Model, AttributeValueDescriptorModel
{
    public String getName();

    public void setName(String name);

    public String getDescription();

    public void setDescription(String description);

    public String getKey();

    public void setKey(String key);

    public AttributeValueType getAttributeValueType();

    public void setAttributeValueType(AttributeValueType attributeValueType);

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

    /**
     * The static choice values form an ordered collection, addressed by element through add,
     * remove, contains and indexOf, and by position through get, insert, set and remove-at.
     */
    public int countStaticChoiceValues();

    public Iterator<LetterStaticChoiceAttributeValueModel> iterateStaticChoiceValues();

    /**
     * Iterable form of the same values, usable in a for-each loop, next to the plain Iterator
     * above.
     */
    public Iterable<LetterStaticChoiceAttributeValueModel> iterableStaticChoiceValues();

    public void addStaticChoiceValue(LetterStaticChoiceAttributeValueModel elem);

    public void removeStaticChoiceValue(LetterStaticChoiceAttributeValueModel elem);

    public LetterStaticChoiceAttributeValueModel getStaticChoiceValueAt(int pos);

    public void insertStaticChoiceValue(LetterStaticChoiceAttributeValueModel elem, int pos);

    public void removeStaticChoiceValueAt(int pos);

    public void setStaticChoiceValueAt(LetterStaticChoiceAttributeValueModel elem, int pos);

    public void clearStaticChoiceValues();

    public boolean isStaticChoiceValuesEmpty();

    public boolean containsStaticChoiceValue(LetterStaticChoiceAttributeValueModel elem);

    public int indexOfStaticChoiceValue(LetterStaticChoiceAttributeValueModel elem);

    public boolean isStaticChoiceValuesInitialized();

    public Boolean getModifiable();

    public void setModifiable(Boolean modifiable);

    public Double getLowerLimit();

    public void setLowerLimit(Double lowerLimit);

    public Double getUpperLimit();

    public void setUpperLimit(Double upperLimit);

    public AttributeGroupModel getGroup();

    public void setGroup(AttributeGroupModel group);

    public Boolean getObligatory();

    public void setObligatory(Boolean obligatory);
}
