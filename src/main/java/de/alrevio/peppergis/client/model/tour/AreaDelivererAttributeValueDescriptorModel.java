/*
 * Declares the client-side contract for describing one kind of attribute value kept on an area
 * deliverer. It covers the descriptor's name, description and key, its AttributeValueType, flags
 * for editing, printing, modifying and obligatory input, sort and print positions, a print length,
 * numeric lower and upper limits, and an AttributeGroupModel. The descriptor also owns an ordered,
 * index-addressable list of static choice values. Those are the same
 * AreaDelivererStaticChoiceAttributeValueModel type that an AreaDelivererAttributeValueModel can
 * hold as its selected choice.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;

import java.util.Iterator;

public interface AreaDelivererAttributeValueDescriptorModel extends Model, AttributeValueDescriptorModel  {
	public String getName();
	public void setName(String name);
	public String getDescription();
	public void setDescription(String description);
	public String getKey();
	public void setKey(String key);
	public AttributeValueType getAttributeValueType();
	public void setAttributeValueType(AttributeValueType attributeValueType);
	/**
	 * The flags and orders use the wrapper types Boolean and Integer, so they may be null, and
	 * callers must check for null before unboxing them into boolean or int.
	 */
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
	 * The static choice values can be read through an Iterator, an Iterable or a position, and
	 * changed by add, insert, set-at, remove or clear. The index-based methods take positions from
	 * 0 to countStaticChoiceValues() minus one.
	 */
	public int countStaticChoiceValues();
	public Iterator<AreaDelivererStaticChoiceAttributeValueModel> iterateStaticChoiceValues();
	public Iterable<AreaDelivererStaticChoiceAttributeValueModel> iterableStaticChoiceValues();
	public void addStaticChoiceValue(AreaDelivererStaticChoiceAttributeValueModel staticChoiceValue);
	public void removeStaticChoiceValue(AreaDelivererStaticChoiceAttributeValueModel staticChoiceValue);
	public AreaDelivererStaticChoiceAttributeValueModel getStaticChoiceValueAt(int index);
	public void insertStaticChoiceValue(AreaDelivererStaticChoiceAttributeValueModel staticChoiceValue, int index);
	public void removeStaticChoiceValueAt(int index);
	public void setStaticChoiceValueAt(AreaDelivererStaticChoiceAttributeValueModel staticChoiceValue, int index);
	public void clearStaticChoiceValues();
	public boolean isStaticChoiceValuesEmpty();
    public boolean containsStaticChoiceValue(AreaDelivererStaticChoiceAttributeValueModel staticChoiceValue);
    public int indexOfStaticChoiceValue(AreaDelivererStaticChoiceAttributeValueModel staticChoiceValue);
	public boolean isStaticChoiceValuesInitialized();
	public Boolean getModifiable();
	public void setModifiable(Boolean modifiable);
	/**
	 * The limits are nullable Doubles, so a missing bound comes back as null rather than as a
	 * numeric default.
	 */
	public Double getLowerLimit();
	public void setLowerLimit(Double lowerLimit);
	public Double getUpperLimit();
	public void setUpperLimit(Double upperLimit);
	public AttributeGroupModel getGroup();
	public void setGroup(AttributeGroupModel group);
	public Boolean getObligatory();
	public void setObligatory(Boolean obligatory);

}
