/*
 * Adapts a CustomerFilterPatternRelationModel to the ModelFilterPatternRelation interface. Reads
 * wrap the related models on demand: the parameters become a new list of
 * CustomerFilterPatternParameterModelWrapper, and the owning setup becomes a
 * CustomerFilterPatternSetupModelWrapper. Writes unwrap their argument and store the raw model. No
 * wrapper is cached, and because equals is not overridden, two wrappers of one relation model
 * compare unequal.
 */
package de.alrevio.peppergis.client.util.wrapper.customer.filter;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.CustomerFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternRelation;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.type.filter.FilterPatternParameter;
import de.alrevio.peppergis.type.filter.FilterPatternSetup;

import java.util.ArrayList;
import java.util.List;

public class CustomerFilterPatternRelationModelWrapper implements ModelFilterPatternRelation<CustomerFilterPatternRelationModel, CustomerFilterPatternSetupModel, 
CustomerFilterPatternParameterModel, CustomerFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel>{
	
	/**
	 * This is the only state, and every read and write goes to this model, so several wrappers of
	 * the same model see each other's changes at once.
	 */
	private CustomerFilterPatternRelationModel customerFilterPatternRelationModel;

	public CustomerFilterPatternRelationModelWrapper(CustomerFilterPatternRelationModel customerFilterPatternRelationModel) {
		super();
		this.customerFilterPatternRelationModel=customerFilterPatternRelationModel;
	}

	@Override
	public List<FilterPatternParameter<CustomerFilterPatternParameterModel, CustomerFilterPatternRelationModel, CustomerFilterPatternSetupModel,
	CustomerFilterModel, AttributeValueFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> getFilterPatternParameter() {
		// The list is presized to countParameters and filled in the model's iteration order. It is
		// a new list on each call, so adding or removing elements does not change the model's
		// parameters, though setters called on its elements still write through to the parameter
		// models.
		List<FilterPatternParameter<CustomerFilterPatternParameterModel, CustomerFilterPatternRelationModel, 
		CustomerFilterPatternSetupModel, CustomerFilterModel, AttributeValueFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> list=new ArrayList<FilterPatternParameter<CustomerFilterPatternParameterModel, CustomerFilterPatternRelationModel, CustomerFilterPatternSetupModel, 
		CustomerFilterModel, AttributeValueFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>>(customerFilterPatternRelationModel.countParameters());
		for(CustomerFilterPatternParameterModel customerFilterPatternParameterModel:customerFilterPatternRelationModel.iterableParameters()){
			list.add(new CustomerFilterPatternParameterModelWrapper(customerFilterPatternParameterModel));
		}
		return list;
	}

	@Override
	public FilterPatternSetup<CustomerFilterPatternSetupModel, CustomerFilterPatternRelationModel, CustomerFilterPatternParameterModel,
	CustomerFilterModel, AttributeValueFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> getPatternSetup() {
		CustomerFilterPatternSetupModel customerFilterPatternSetupModel=customerFilterPatternRelationModel.getPatternSetup();
		// Returns null when the relation has no setup; otherwise it returns a new wrapper whose
		// getRelations wraps this relation's model again, not this wrapper instance.
		return customerFilterPatternSetupModel==null?null:new CustomerFilterPatternSetupModelWrapper(customerFilterPatternSetupModel);
	}

	@Override
	public RendererType getRendererType() {
		return customerFilterPatternRelationModel.getRendererType();
	}

	@Override
	public void setPatternSetup(FilterPatternSetup<CustomerFilterPatternSetupModel, 
			CustomerFilterPatternRelationModel, CustomerFilterPatternParameterModel, CustomerFilterModel, 
			AttributeValueFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> filterPatternSetup) {
		
		// Stores the attached model of the setup argument, so a null setup clears the link and the
		// wrapper object itself is not kept.
		customerFilterPatternRelationModel.setPatternSetup(filterPatternSetup==null?null:filterPatternSetup.getAttachedObject());
	}

	@Override
	public void setRendererType(RendererType rendererType) {
		customerFilterPatternRelationModel.setRendererType(rendererType);
	}

	@Override
	public CustomerFilterPatternRelationModel getAttachedObject() {
		return customerFilterPatternRelationModel;
	}

}
