package de.alrevio.peppergis.type.filter;

import de.alrevio.peppergis.type.Wrapper;

/**
 * Named filter wrapping T with an attribute value filter of type S; modifiable is a Boolean, so it
 * may be null.
 */
public interface ObjectFilter<T, S> extends Wrapper<T>, Filter {
	public S getAttributeValueFilter();

	public void setAttributeValueFilter(S attributeValueFilter);

	@Override
	public String getName();

	public void setName(String name);
	
	public Boolean getModifiable();

	public void setModifiable(Boolean modifiable);
}
