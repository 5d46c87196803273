/*
 * Declares the descriptor model for Poi attribute values. It covers a name, description and key,
 * an AttributeValueType, flags for editable, modifiable, printable and obligatory, sort and print
 * ordering, a print length, numeric limits and an AttributeGroupModel. It also holds an ordered
 * list of PoiStaticChoiceAttributeValueModel entries.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.type.AttributeValueType;

import java.util.Iterator;

public interface PoiAttributeValueDescriptorModel extends Model, AttributeValueDescriptorModel  {

	public abstract String getName();

	public abstract void setName(String name);

	public abstract String getDescription();

	public abstract void setDescription(String description);

	public abstract String getKey();

	public abstract void setKey(String key);

	public abstract AttributeValueType getAttributeValueType();

	public abstract void setAttributeValueType(AttributeValueType attributeValueType);

	public abstract Boolean getEditable();

	public abstract void setEditable(Boolean editable);

	public abstract Integer getSortOrder();

	public abstract void setSortOrder(Integer sortOrder);

	public abstract Boolean getCanPrint();

	public abstract void setCanPrint(Boolean canPrint);

	public abstract Integer getPrintSortOrder();

	public abstract void setPrintSortOrder(Integer printSortOrder);

	public abstract Integer getPrintLength();

	public abstract void setPrintLength(Integer printLength);

	/**
	 * The static choice values form an ordered list with both element-based and index-based
	 * access; the insert and set methods take the element first and the position second.
	 */
	public abstract int countStaticChoiceValues();

	/**
	 * An Iterator and an Iterable over the same values are both offered, so callers can either
	 * step through them explicitly or use a for-each loop.
	 */
	public abstract Iterator<PoiStaticChoiceAttributeValueModel> iterateStaticChoiceValues();

	public abstract Iterable<PoiStaticChoiceAttributeValueModel> iterableStaticChoiceValues();

	public abstract void addStaticChoiceValue(final PoiStaticChoiceAttributeValueModel StaticChoiceValue);

	public abstract void removeStaticChoiceValue(
			PoiStaticChoiceAttributeValueModel StaticChoiceValue);

	public abstract PoiStaticChoiceAttributeValueModel getStaticChoiceValueAt(int idx);

	public abstract void insertStaticChoiceValue(final PoiStaticChoiceAttributeValueModel StaticChoiceValue, int idx);

	public abstract void removeStaticChoiceValueAt(int idx);

	public abstract void setStaticChoiceValueAt(final PoiStaticChoiceAttributeValueModel StaticChoiceValue, int idx);

	public abstract void clearStaticChoiceValues();

	public abstract boolean isStaticChoiceValuesEmpty();

	public abstract boolean containsStaticChoiceValue(
			final PoiStaticChoiceAttributeValueModel StaticChoiceValue);

	public abstract int indexOfStaticChoiceValue(
			final PoiStaticChoiceAttributeValueModel StaticChoiceValue);

	/**
	 * Kept apart from isStaticChoiceValuesEmpty, so the two questions are answered by separate
	 * methods.
	 */
	public abstract boolean isStaticChoiceValuesInitialized();

	public abstract Boolean getModifiable();

	public abstract void setModifiable(Boolean modifiable);

	/**
	 * Both limits are boxed Doubles and may therefore be null.
	 */
	public abstract Double getLowerLimit();

	public abstract void setLowerLimit(Double lowerLimit);

	public abstract Double getUpperLimit();

	public abstract void setUpperLimit(Double upperLimit);

	public abstract AttributeGroupModel getGroup();

	public abstract void setGroup(AttributeGroupModel group);

	public abstract Boolean getObligatory();

	public abstract void setObligatory(Boolean obligatory);
}
