/*
 * Declares the model of an attribute value filter: its type, one simple filter, an optional parent
 * of the same type and an ordered list of child filters. Because parent and children share this
 * type, filters can be nested under one another. The child list is reached both by iteration and
 * by index.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.type.attribute.AttributeValueFilterType;

import java.util.Iterator;

public interface AttributeValueFilterModel extends Model {
	public AttributeValueFilterType getAttributeValueFilterType();
	public void setAttributeValueFilterType(AttributeValueFilterType attributeValueFilterType);

	public SimpleAttributeValueFilterModel getSimpleAttriubteValueFilter();
	public void setSimpleAttriubteValueFilter(SimpleAttributeValueFilterModel simpleAttriubteValueFilter);

	public AttributeValueFilterModel getParentAttributeFilter();
	public void setParentAttributeFilter(AttributeValueFilterModel parentAttributeFilter);

	/**
	 * These are the whole-list queries and the add and remove calls that work by value.
	 */
	int countChildAttributeValueFilters();
	Iterator<AttributeValueFilterModel> iterateChildAttributeValueFilters();
	Iterable<AttributeValueFilterModel> iterableChildAttributeValueFilters();
	void addChildAttributeValueFilter(AttributeValueFilterModel childAttributeValueFilter);
	void removeChildAttributeValueFilter(AttributeValueFilterModel childAttributeValueFilter);

	/**
	 * These are the position-based counterparts; index addresses a place in the ordered child
	 * list.
	 */
	AttributeValueFilterModel getChildAttributeValueFilterAt(int index);
	void insertChildAttributeValueFilter(AttributeValueFilterModel childAttributeValueFilter, int index);
	void removeChildAttributeValueFilterAt(int index);
	void setChildAttributeValueFilterAt(AttributeValueFilterModel childAttributeValueFilter, int index);
	void clearChildAttributeValueFilters();
	boolean isChildAttributeValueFiltersEmpty();
	boolean containsChildAttributeValueFilter(AttributeValueFilterModel childAttributeValueFilter);
	int indexOfChildAttributeValueFilter(AttributeValueFilterModel childAttributeValueFilter);
	boolean isChildAttributeValueFiltersInitialized();
}
