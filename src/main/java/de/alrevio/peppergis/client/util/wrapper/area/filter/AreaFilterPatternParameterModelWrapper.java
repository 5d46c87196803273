/*
 * Adapts an AreaFilterPatternParameterModel to the generic pattern parameter interface. The key
 * and value strings go straight to the model. The area filter and the relation are translated
 * between model objects and wrappers: getters wrap whatever the model holds in a fresh wrapper,
 * and setters unwrap the given wrapper through getAttachedObject before storing it, so the model
 * only ever holds model objects. A null passes through as null in both directions.
 */
package de.alrevio.peppergis.client.util.wrapper.area.filter;

import de.alrevio.peppergis.client.model.area.AreaFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternParameter;
import de.alrevio.peppergis.type.filter.FilterPatternRelation;
import de.alrevio.peppergis.type.filter.ObjectFilter;

public class AreaFilterPatternParameterModelWrapper implements ModelFilterPatternParameter<AreaFilterPatternParameterModel, AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterModel, AreaFilterPatternRelationAreaLayerRelationModel> { 
	private AreaFilterPatternParameterModel areaFilterPatternParameterModel;
	
	public AreaFilterPatternParameterModelWrapper(AreaFilterPatternParameterModel areaFilterPatternParameterModel) {
		super();
		this.areaFilterPatternParameterModel = areaFilterPatternParameterModel;
	}

	/**
	 * Builds a new AreaFilterModelWrapper on every call, so callers get distinct instances for the
	 * same filter. Because that wrapper compares by its held model, equals still treats them as
	 * one.
	 */
	@Override
	public ObjectFilter<AreaFilterModel, AttributeValueFilterModel> getObjectFilter() {
		AreaFilterModel areaFilter = areaFilterPatternParameterModel.getAreaFilter();
		return areaFilter == null ? null : new AreaFilterModelWrapper(areaFilter);
	}

	@Override
	public String getParameterKey() {
		return areaFilterPatternParameterModel.getParameterKey();
	}

	@Override
	public String getParameterValue() {
		return areaFilterPatternParameterModel.getParameterValue();
	}

	/**
	 * Wraps the model's relation afresh on each call and returns null when the parameter has no
	 * relation. The relation wrapper shown does not override equals, so two results of this call
	 * compare by identity.
	 */
	@Override
	public FilterPatternRelation<AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterPatternParameterModel, AreaFilterModel, AttributeValueFilterModel, AreaFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> getRelation() {
		AreaFilterPatternRelationModel areaFilterPatternRelationModel = areaFilterPatternParameterModel.getRelation();
		return areaFilterPatternRelationModel == null ? null : new AreaFilterPatternRelationModelWrapper(areaFilterPatternRelationModel);
	}

	/**
	 * Stores the filter's attached model, so any ObjectFilter works here as long as its
	 * getAttachedObject yields an AreaFilterModel. Passing null clears the filter.
	 */
	@Override
	public void setObjectFilter(ObjectFilter<AreaFilterModel, AttributeValueFilterModel> filter) {
		areaFilterPatternParameterModel.setAreaFilter(filter == null ? null : filter.getAttachedObject());
	}

	@Override
	public void setParameterKey(String parameterKey) {
		areaFilterPatternParameterModel.setParameterKey(parameterKey);
	}

	@Override
	public void setParameterValue(String parameterValue) {
		areaFilterPatternParameterModel.setParameterValue(parameterValue);
	}

	/**
	 * Passing null clears the relation. Otherwise only the relation's attached model is stored,
	 * and the wrapper itself is not kept.
	 */
	@Override
	public void setRelation(FilterPatternRelation<AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterPatternParameterModel, AreaFilterModel, AttributeValueFilterModel, AreaFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> relation) {
		areaFilterPatternParameterModel.setRelation(relation == null ? null : relation.getAttachedObject());
	}

	@Override
	public AreaFilterPatternParameterModel getAttachedObject() {
		return areaFilterPatternParameterModel;
	}

}
