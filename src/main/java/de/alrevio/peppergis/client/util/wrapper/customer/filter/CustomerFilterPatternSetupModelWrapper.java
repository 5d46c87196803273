/*
 * Adapts a CustomerFilterPatternSetupModel to the ModelFilterPatternSetup interface. The name and
 * the modifiable flag pass straight through. The relations come back as a new list of relation
 * wrappers, and the area-layer links as a new set of link wrappers. setLayerRelations replaces the
 * model's whole set of area-layer links, then deletes the ones that were not kept.
 */
package de.alrevio.peppergis.client.util.wrapper.customer.filter;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.CustomerFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.type.filter.FilterPatternRelation;
import de.alrevio.peppergis.type.filter.SetupLayerRelation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CustomerFilterPatternSetupModelWrapper implements ModelFilterPatternSetup<CustomerFilterPatternSetupModel, CustomerFilterPatternRelationModel, 
CustomerFilterPatternParameterModel, CustomerFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel>{
	
	/**
	 * The wrapped setup; getRelations and getLayerRelations read its current contents on every
	 * call, so their results show later changes only if they are fetched again.
	 */
	private CustomerFilterPatternSetupModel customerFilterPatternSetupModel;

	public CustomerFilterPatternSetupModelWrapper(CustomerFilterPatternSetupModel customerFilterPatternSetupModel) {
		super();
		this.customerFilterPatternSetupModel=customerFilterPatternSetupModel;
	}

	@Override
	public String getName() {
		return customerFilterPatternSetupModel.getName();
	}

	@Override
	public List<FilterPatternRelation<CustomerFilterPatternRelationModel, CustomerFilterPatternSetupModel, CustomerFilterPatternParameterModel, 
	CustomerFilterModel, AttributeValueFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> getRelations() {
		List<FilterPatternRelation<CustomerFilterPatternRelationModel, CustomerFilterPatternSetupModel, CustomerFilterPatternParameterModel, CustomerFilterModel, 
		AttributeValueFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> list=new ArrayList<FilterPatternRelation<CustomerFilterPatternRelationModel, 
		CustomerFilterPatternSetupModel, CustomerFilterPatternParameterModel, CustomerFilterModel, AttributeValueFilterModel, 
		CustomerFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>>(customerFilterPatternSetupModel.countRelations());
		// Fills a list presized by countRelations in the model's iteration order; changing the
		// returned list does not change the model.
		for(CustomerFilterPatternRelationModel customerFilterPatternRelationModel:customerFilterPatternSetupModel.iterableRelations()){
			list.add(new CustomerFilterPatternRelationModelWrapper(customerFilterPatternRelationModel));
		}
		return list;
	}

	@Override
	public void setName(String name) {
		customerFilterPatternSetupModel.setName(name);
	}

	@Override
	public CustomerFilterPatternSetupModel getAttachedObject() {
		return customerFilterPatternSetupModel;
	}

	@Override
	public Set<SetupLayerRelation<CustomerFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> getLayerRelations() {
		// Duplicates collapse because CustomerFilterPatternRelationAreaLayerRelationModelWrapper
		// compares and hashes by its wrapped model, and the set's iteration order does not follow
		// the model's order.
		Set<SetupLayerRelation<CustomerFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> set=new HashSet<SetupLayerRelation<
		CustomerFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>>();
		for(CustomerFilterPatternRelationAreaLayerRelationModel areaLayerRelation:customerFilterPatternSetupModel.iterableCustomerFilterPatternRelationAreaLayerRelations()){
			set.add(new CustomerFilterPatternRelationAreaLayerRelationModelWrapper(areaLayerRelation));
		}
		return set;
	}

	@Override
	public void setLayerRelations(Set<SetupLayerRelation<CustomerFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> setupLayerRelations) {
		// The old links are copied out before the clear on the next step, because after that this
		// copy is the only record of which links may need deleting.
		List<CustomerFilterPatternRelationAreaLayerRelationModel> olds=new ArrayList<CustomerFilterPatternRelationAreaLayerRelationModel>(customerFilterPatternSetupModel.countCustomerFilterPatternRelationAreaLayerRelations());
		for(CustomerFilterPatternRelationAreaLayerRelationModel areaFilterPatternRelationAreaLayerRelationModel:customerFilterPatternSetupModel.iterableCustomerFilterPatternRelationAreaLayerRelations()){
			olds.add(areaFilterPatternRelationAreaLayerRelationModel);
		}
		customerFilterPatternSetupModel.clearCustomerFilterPatternRelationAreaLayerRelations();
		// setupLayerRelations must not be null, and the model has already been cleared by this
		// point. Each link in the new set is added and removed from olds by equals on the model.
		// For old links {A, B} and a new set {B, C}, the model ends with B and C, and olds holds
		// only A.
		for(SetupLayerRelation<CustomerFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> setupLayerRelation:setupLayerRelations){
			customerFilterPatternSetupModel.addCustomerFilterPatternRelationAreaLayerRelation(setupLayerRelation.getAttachedObject());
			olds.remove(setupLayerRelation.getAttachedObject());
			
		}
		// delete() runs only after the new links are attached. It is called on every link present
		// before the call that is not also in the new set.
		for(CustomerFilterPatternRelationAreaLayerRelationModel old:olds){
			old.delete();
		}
	}

	@Override
	public Boolean getModifiable() {
		return customerFilterPatternSetupModel.getModifiable();
	}

	@Override
	public void setModifiable(Boolean modifiable) {
		customerFilterPatternSetupModel.setModifiable(modifiable);
		
	}


	
	
	
	

}
