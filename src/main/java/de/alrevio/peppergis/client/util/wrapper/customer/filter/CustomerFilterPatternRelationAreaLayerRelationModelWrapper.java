/*
 * Adapts a CustomerFilterPatternRelationAreaLayerRelationModel, which links a customer filter
 * pattern setup to an area layer, to the ModelSetupLayerRelation interface. Setters forward to the
 * wrapped model. Equality and hashing follow the wrapped model, so the setup wrapper can gather
 * these wrappers in a HashSet without duplicates.
 */
package de.alrevio.peppergis.client.util.wrapper.customer.filter;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternSetupModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelSetupLayerRelation;
import de.alrevio.peppergis.type.filter.FilterPatternSetup;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class CustomerFilterPatternRelationAreaLayerRelationModelWrapper implements ModelSetupLayerRelation<CustomerFilterPatternRelationAreaLayerRelationModel,AreaLayerModel> {
	
	private CustomerFilterPatternRelationAreaLayerRelationModel customerFilterPatternRelationAreaLayerRelationModel;
	
	public CustomerFilterPatternRelationAreaLayerRelationModelWrapper(CustomerFilterPatternRelationAreaLayerRelationModel customerFilterPatternRelationAreaLayerRelationModel) {
		super();
		this.customerFilterPatternRelationAreaLayerRelationModel=customerFilterPatternRelationAreaLayerRelationModel;
	}

	@Override
	public CustomerFilterPatternRelationAreaLayerRelationModel getAttachedObject() {
		return customerFilterPatternRelationAreaLayerRelationModel;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof CustomerFilterPatternRelationAreaLayerRelationModelWrapper){
			CustomerFilterPatternRelationAreaLayerRelationModelWrapper o=(CustomerFilterPatternRelationAreaLayerRelationModelWrapper)obj;
			return new EqualsBuilder().append(getAttachedObject(),o.getAttachedObject()).isEquals();
		}
	    return false;
	}

	@Override
	public int hashCode() {
		// Consistent with equals because both depend only on the wrapped model; a null model gives
		// the fixed hash of an empty HashCodeBuilder.
		return new HashCodeBuilder().append(getAttachedObject()).toHashCode();
	}
	
	@Override
	public void setFilterPatternSetup(FilterPatternSetup<?, ?, ?, ?, ?, ?, ?> filterPatternSetup) {
		// The argument must be non-null and must wrap a CustomerFilterPatternSetupModel. The
		// wildcard type lets any setup through, and a setup of another kind fails here with a
		// ClassCastException.
		customerFilterPatternRelationAreaLayerRelationModel.setCustomerFilterPatternSetup((CustomerFilterPatternSetupModel)filterPatternSetup.getAttachedObject());
	}
	@Override
	public void setAreaLayer(AreaLayerModel areaLayer) {
		customerFilterPatternRelationAreaLayerRelationModel.setAreaLayer(areaLayer);
	}
	@Override
	public AreaLayerModel getAreaLayer() {
		return customerFilterPatternRelationAreaLayerRelationModel.getAreaLayer();
	}

	
	
	
	

}
