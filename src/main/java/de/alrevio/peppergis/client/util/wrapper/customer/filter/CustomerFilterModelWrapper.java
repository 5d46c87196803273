/*
 * Adapts a CustomerFilterModel to the ModelObjectFilter interface by passing every accessor
 * through to the wrapped model, so generic filter code reads and writes the name, the
 * attribute-value filter and the modifiable flag directly on it. Equality and hashing are keyed on
 * the wrapped model, so separate wrappers around the same model count as one.
 */
package de.alrevio.peppergis.client.util.wrapper.customer.filter;

import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.CustomerFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class CustomerFilterModelWrapper implements ModelObjectFilter<CustomerFilterModel>{
	
	private CustomerFilterModel customerFilterModel;

	public CustomerFilterModelWrapper(CustomerFilterModel customerFilterModel) {
		super();
		this.customerFilterModel=customerFilterModel;
	}

	@Override
	public AttributeValueFilterModel getAttributeValueFilter() {
		return customerFilterModel.getAttributeValueFilter();
	}

	@Override
	public String getName() {
		return customerFilterModel.getName();
	}

	@Override
	public void setAttributeValueFilter(AttributeValueFilterModel attributeValueFilterModel) {
		customerFilterModel.setAttributeValueFilter(attributeValueFilterModel);
	}

	@Override
	public void setName(String name) {
		customerFilterModel.setName(name);
	}

	@Override
	public CustomerFilterModel getAttachedObject() {
		return customerFilterModel;
	}
	
	/**
	 * Returns the wrapped model's name as the display text, which is null when the model has no
	 * name.
	 */
	public String toString(){
		return getName();
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof CustomerFilterModelWrapper){
			CustomerFilterModelWrapper o=(CustomerFilterModelWrapper)obj;
			// Uses the wrapped models' own equals, so two wrappers match when their models are
			// equal, including when both are null.
			return new EqualsBuilder().append(getAttachedObject(),o.getAttachedObject()).isEquals();
		}
	    return false;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getAttachedObject()).toHashCode();
	}

	@Override
	public Boolean getModifiable() {
		return customerFilterModel.getModifiable();
	}

	@Override
	public void setModifiable(Boolean modifiable) {
		customerFilterModel.setModifiable(modifiable);
	}



}
