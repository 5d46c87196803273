/*
 * Adapts an AreaFilterPatternRelationModel to the generic pattern relation interface, so generic
 * filter code can walk from a relation to its parameters and to its owning setup. Reads wrap the
 * model's children in fresh objects: a list of AreaFilterPatternParameterModelWrapper and one
 * AreaFilterPatternSetupModelWrapper. Writes unwrap wrappers through getAttachedObject and store
 * the model objects. The renderer type passes through unchanged.
 */
package de.alrevio.peppergis.client.util.wrapper.area.filter;

import de.alrevio.peppergis.client.model.area.AreaFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternRelation;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.type.filter.FilterPatternParameter;
import de.alrevio.peppergis.type.filter.FilterPatternSetup;

import java.util.ArrayList;
import java.util.List;

public class AreaFilterPatternRelationModelWrapper implements ModelFilterPatternRelation<AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterPatternParameterModel, AreaFilterModel, AreaFilterPatternRelationAreaLayerRelationModel> { 
	private AreaFilterPatternRelationModel areaFilterPatternRelationModel;
	
	public AreaFilterPatternRelationModelWrapper(AreaFilterPatternRelationModel areaFilterPatternRelationModel) {
		super();
		this.areaFilterPatternRelationModel = areaFilterPatternRelationModel;
	}

	/**
	 * Builds a new list on every call, with one parameter wrapper per parameter in the model's
	 * iteration order. Adding to or removing from the returned list leaves the model's parameters
	 * alone. Calling a setter on an element does change the model, because each element writes to
	 * the parameter model it holds.
	 */
	@Override
	public List<FilterPatternParameter<AreaFilterPatternParameterModel,AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterModel, AttributeValueFilterModel, AreaFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> getFilterPatternParameter() {
		// Sizing the list with countParameters avoids regrowth. A relation without parameters
		// yields an empty list, never null.
		List<FilterPatternParameter<AreaFilterPatternParameterModel,AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterModel, AttributeValueFilterModel, AreaFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> list = new ArrayList<FilterPatternParameter<AreaFilterPatternParameterModel,AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterModel, AttributeValueFilterModel, AreaFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>>(areaFilterPatternRelationModel.countParameters());
		for (AreaFilterPatternParameterModel areaFilterPatternParameterModel : areaFilterPatternRelationModel.iterableParameters()) {
			list.add(new AreaFilterPatternParameterModelWrapper(areaFilterPatternParameterModel));
		}
		return list;
	}

	/**
	 * Returns null when the relation has no setup. Otherwise it returns a new setup wrapper whose
	 * getRelations and getLayerRelations read the same setup model.
	 */
	@Override
	public FilterPatternSetup<AreaFilterPatternSetupModel, AreaFilterPatternRelationModel, AreaFilterPatternParameterModel, AreaFilterModel, AttributeValueFilterModel, AreaFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> getPatternSetup() {
		AreaFilterPatternSetupModel areaFilterPatternSetupModel = areaFilterPatternRelationModel.getPatternSetup();
		return areaFilterPatternSetupModel == null ? null : new AreaFilterPatternSetupModelWrapper(areaFilterPatternSetupModel);
	}

	@Override
	public RendererType getRendererType() {
		return areaFilterPatternRelationModel.getRendererType();
	}

	/**
	 * Passing null detaches the relation from its setup. Otherwise only the unwrapped setup model
	 * is stored.
	 */
	@Override
	public void setPatternSetup(FilterPatternSetup<AreaFilterPatternSetupModel, AreaFilterPatternRelationModel, AreaFilterPatternParameterModel, AreaFilterModel, AttributeValueFilterModel, AreaFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> patternSetup) {
		areaFilterPatternRelationModel.setPatternSetup(patternSetup == null ? null : patternSetup.getAttachedObject());
	}

	@Override
	public void setRendererType(RendererType rendererType) {
		areaFilterPatternRelationModel.setRendererType(rendererType);
	}

	@Override
	public AreaFilterPatternRelationModel getAttachedObject() {
		return areaFilterPatternRelationModel;
	}

}
