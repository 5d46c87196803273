/*
 * Adapts an AreaFilterModel to the ModelObjectFilter interface. Reads and writes of the name, the
 * attribute value filter and the modifiable flag go straight to the held model, so a change made
 * through the wrapper lands on that model. Equality and hash code follow the held model, so two
 * wrappers built around equal models count as the same.
 */
package de.alrevio.peppergis.client.util.wrapper.area.filter;

import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class AreaFilterModelWrapper implements ModelObjectFilter<AreaFilterModel> { 
	private AreaFilterModel areaFilterModel;

	public AreaFilterModelWrapper(AreaFilterModel areaFilterModel) {
		super();
		this.areaFilterModel = areaFilterModel;
	}
	
	public AreaFilterModel getAttachedObject() {
		return areaFilterModel;
	}

	public AttributeValueFilterModel getAttributeValueFilter() {
 		return areaFilterModel.getAttributeValueFilter();
	}

	public String getName() {
 		return areaFilterModel.getName();
	}

	public void setAttributeValueFilter(AttributeValueFilterModel filter) {
 		areaFilterModel.setAttributeValueFilter(filter);
	}

	public void setName(String name) {
 		areaFilterModel.setName(name);
	}

	/**
	 * Returns the model's name unchanged, so a filter without a name prints as null.
	 */
	public String toString(){
		return getName();
	}

	/**
	 * EqualsBuilder compares the held models with their own equals. A wrapper is never equal to a
	 * bare model or to null, because instanceof rejects both.
	 */
	@Override
	public boolean equals(Object that) {
		if (that instanceof AreaFilterModelWrapper) {
			AreaFilterModelWrapper w = (AreaFilterModelWrapper)that;
		    return new EqualsBuilder().append(getAttachedObject(), w.getAttachedObject()).isEquals();
		}
		return false;
	}

	/**
	 * Hashes only the held model to match equals, so wrappers around equal models land in the same
	 * set or map slot.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getAttachedObject()).toHashCode();
	}

	public Boolean getModifiable() {
		return areaFilterModel.getModifiable();
	}

	public void setModifiable(Boolean modifiable) {
		areaFilterModel.setModifiable(modifiable);
	}

}
