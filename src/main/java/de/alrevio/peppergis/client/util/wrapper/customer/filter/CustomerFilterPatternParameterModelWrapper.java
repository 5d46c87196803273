/*
 * Adapts a CustomerFilterPatternParameterModel to the ModelFilterPatternParameter interface,
 * passing the key and value strings straight through. Links to the customer filter and to the
 * owning relation are exposed as wrapper types but stored as raw models. Getters wrap the model
 * they find, and setters unwrap the argument through getAttachedObject. A null link maps to null
 * in both directions, so passing null clears a link.
 */
package de.alrevio.peppergis.client.util.wrapper.customer.filter;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.CustomerFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternParameter;
import de.alrevio.peppergis.type.filter.FilterPatternRelation;
import de.alrevio.peppergis.type.filter.ObjectFilter;

public class CustomerFilterPatternParameterModelWrapper implements ModelFilterPatternParameter<CustomerFilterPatternParameterModel, CustomerFilterPatternRelationModel, 
CustomerFilterPatternSetupModel, CustomerFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel>{
	
	private CustomerFilterPatternParameterModel customerFilterPatternParameterModel;

	public CustomerFilterPatternParameterModelWrapper(CustomerFilterPatternParameterModel customerFilterPatternParameterModel) {
		super();
		this.customerFilterPatternParameterModel=customerFilterPatternParameterModel;
	}

	@Override
	public ObjectFilter<CustomerFilterModel, AttributeValueFilterModel> getObjectFilter() {
		CustomerFilterModel customerFilterModel=customerFilterPatternParameterModel.getCustomerFilter();
		// A new wrapper is made on each call and nothing is cached; comparing results depends on
		// CustomerFilterModelWrapper's equals, which compares the wrapped models rather than
		// identity.
		return customerFilterModel==null?null:new CustomerFilterModelWrapper(customerFilterModel);
	}

	@Override
	public String getParameterKey() {
		return customerFilterPatternParameterModel.getParameterKey();
	}

	@Override
	public String getParameterValue() {
		return customerFilterPatternParameterModel.getParameterValue();
	}

	@Override
	public FilterPatternRelation<CustomerFilterPatternRelationModel, CustomerFilterPatternSetupModel, CustomerFilterPatternParameterModel,
	CustomerFilterModel, AttributeValueFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> getRelation() {
		CustomerFilterPatternRelationModel customerFilterPatternRelationModel=customerFilterPatternParameterModel.getRelation();
		// Each call creates a new CustomerFilterPatternRelationModelWrapper, which does not
		// override equals, so two results of this getter are never equal to each other, even for
		// the same relation model.
		return customerFilterPatternRelationModel==null?null:new CustomerFilterPatternRelationModelWrapper(customerFilterPatternRelationModel);
	}
	

	@Override
	public void setObjectFilter(ObjectFilter<CustomerFilterModel, AttributeValueFilterModel> objectFilter) {
		// Only the argument's attached object is stored, so any ObjectFilter implementation is
		// accepted as long as its attached object is a CustomerFilterModel; the wrapper itself is
		// not kept.
		customerFilterPatternParameterModel.setCustomerFilter(objectFilter==null?null:objectFilter.getAttachedObject());
	}

	@Override
	public void setParameterKey(String parameterKey) {
		customerFilterPatternParameterModel.setParameterKey(parameterKey);
	}

	@Override
	public void setParameterValue(String parameterValue) {
		customerFilterPatternParameterModel.setParameterValue(parameterValue);
	}

	@Override
	public void setRelation(FilterPatternRelation<CustomerFilterPatternRelationModel, CustomerFilterPatternSetupModel, 
			CustomerFilterPatternParameterModel, CustomerFilterModel, AttributeValueFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> filterPatternRelation) {
		// The relation is unwrapped the same way: the model keeps the raw relation model, and a
		// null argument clears the link.
		customerFilterPatternParameterModel.setRelation(filterPatternRelation==null?null:filterPatternRelation.getAttachedObject());
	}

	@Override
	public CustomerFilterPatternParameterModel getAttachedObject() {
		return customerFilterPatternParameterModel;
	}

}
