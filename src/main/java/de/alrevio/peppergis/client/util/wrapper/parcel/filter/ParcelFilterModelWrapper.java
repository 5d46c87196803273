/*
 * Adapts a parcel filter model to the generic ModelObjectFilter interface. Name, attribute value
 * filter and modifiable flag are read and written straight through to the wrapped model, so
 * changes made through the wrapper are changes to the model.
 */
package de.alrevio.peppergis.client.util.wrapper.parcel.filter;

import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.ParcelFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ParcelFilterModelWrapper implements
        ModelObjectFilter<ParcelFilterModel> {

	private ParcelFilterModel parcelFilterModel;

	public ParcelFilterModelWrapper(
	        final ParcelFilterModel parcelFilterModel) {
		super();
		this.parcelFilterModel = parcelFilterModel;
	}

	@Override
	public AttributeValueFilterModel getAttributeValueFilter() {
		return parcelFilterModel.getAttributeValueFilter();
	}

	@Override
	public String getName() {
		return parcelFilterModel.getName();
	}

	@Override
	public void setAttributeValueFilter(
	        final AttributeValueFilterModel filter) {
		parcelFilterModel.setAttributeValueFilter(filter);
	}

	@Override
	public void setName(final String name) {
		parcelFilterModel.setName(name);
	}

	@Override
	public ParcelFilterModel getAttachedObject() {
		return parcelFilterModel;
	}

	/**
	 * Uses the model's name as the text shown for the wrapper.
	 */
	@Override
	public String toString() {
		return getName();
	}

	@Override
	public boolean equals(final Object obj) {
		// Two wrappers are equal when their wrapped models are equal, so separate wrappers created
		// around one model match; EqualsBuilder also treats two null models as equal.
		if (obj instanceof ParcelFilterModelWrapper) {
			final ParcelFilterModelWrapper other = (ParcelFilterModelWrapper) obj;
			return new EqualsBuilder().append(this.getAttachedObject(),
			        other.getAttachedObject()).isEquals();
		} else
			return false;
	}

	/**
	 * Hashes only the wrapped model, in step with equals.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getAttachedObject()).toHashCode();
	}

	@Override
	public Boolean getModifiable() {
		return parcelFilterModel.getModifiable();
	}

	@Override
	public void setModifiable(final Boolean modifiable) {
		parcelFilterModel.setModifiable(modifiable);
	}

}
