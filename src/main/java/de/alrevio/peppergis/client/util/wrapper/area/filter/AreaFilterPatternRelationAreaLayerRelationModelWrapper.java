/*
 * Adapts the link between an area filter pattern setup and an area layer to the
 * ModelSetupLayerRelation interface. The layer goes straight to the held model, and a setup is
 * stored by unwrapping it. Equality and hash code follow the held model, which lets
 * AreaFilterPatternSetupModelWrapper collect these wrappers in a HashSet with one entry per
 * distinct link model.
 */
package de.alrevio.peppergis.client.util.wrapper.area.filter;

import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelSetupLayerRelation;
import de.alrevio.peppergis.type.filter.FilterPatternSetup;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class AreaFilterPatternRelationAreaLayerRelationModelWrapper implements ModelSetupLayerRelation<AreaFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> { 
	private AreaFilterPatternRelationAreaLayerRelationModel areaFilterPatternRelationAreaLayerRelationModel;
	
	public AreaFilterPatternRelationAreaLayerRelationModelWrapper(AreaFilterPatternRelationAreaLayerRelationModel areaFilterPatternRelationAreaLayerRelationModel) {
		super();
		this.areaFilterPatternRelationAreaLayerRelationModel = areaFilterPatternRelationAreaLayerRelationModel;
	}

	@Override
	public AreaFilterPatternRelationAreaLayerRelationModel getAttachedObject() {
		return areaFilterPatternRelationAreaLayerRelationModel;
	}

	/**
	 * Two wrappers are equal when EqualsBuilder finds their held link models equal. Any other
	 * type, null included, is never equal.
	 */
	@Override
	public boolean equals(Object that) {
		if (that instanceof AreaFilterPatternRelationAreaLayerRelationModelWrapper) {
			AreaFilterPatternRelationAreaLayerRelationModelWrapper w = (AreaFilterPatternRelationAreaLayerRelationModelWrapper)that;
		    return new EqualsBuilder().append(getAttachedObject(), w.getAttachedObject()).isEquals();
		}
		return false;
	}

	/**
	 * Hashes only the held model so that it stays consistent with equals.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getAttachedObject()).toHashCode();
	}

	/**
	 * Accepts a setup of any type parameters but casts its attached object to
	 * AreaFilterPatternSetupModel, so a setup holding another model type throws
	 * ClassCastException. Unlike the other setters, there is no null check, and a null argument
	 * throws NullPointerException at getAttachedObject.
	 */
	@Override
	public void setFilterPatternSetup(FilterPatternSetup<?, ?, ?, ?, ?, ?, ?> filterPatternSetup) {
		areaFilterPatternRelationAreaLayerRelationModel.setAreaFilterPatternSetup((AreaFilterPatternSetupModel) filterPatternSetup.getAttachedObject());		
	}
	
	@Override
	public void setAreaLayer(AreaLayerModel areaLayer) {
		areaFilterPatternRelationAreaLayerRelationModel.setAreaLayer(areaLayer);
	}

	@Override
	public AreaLayerModel getAreaLayer() {
		return areaFilterPatternRelationAreaLayerRelationModel.getAreaLayer();
	}



}
