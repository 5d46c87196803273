/*
 * Adapts a parcel filter pattern relation model to the generic ModelFilterPatternRelation
 * interface. Parameters and pattern setup are returned as wrappers around the models the relation
 * holds, and the renderer type passes straight through. The setup setter unwraps the given wrapper
 * before storing it. Each call builds new wrappers rather than caching them.
 */
package de.alrevio.peppergis.client.util.wrapper.parcel.filter;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.ParcelFilterModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternSetupModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternRelation;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.type.filter.FilterPatternParameter;
import de.alrevio.peppergis.type.filter.FilterPatternSetup;

import java.util.ArrayList;
import java.util.List;

public class ParcelFilterPatternRelationModelWrapper
        implements
        ModelFilterPatternRelation<ParcelFilterPatternRelationModel, ParcelFilterPatternSetupModel, ParcelFilterPatternParameterModel, ParcelFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel> {

	private ParcelFilterPatternRelationModel parcelFilterPatternRelationModel;

	public ParcelFilterPatternRelationModelWrapper(
	        final ParcelFilterPatternRelationModel parcelFilterPatternRelationModel) {
		super();
		this.parcelFilterPatternRelationModel = parcelFilterPatternRelationModel;
	}

	@Override
	public List<FilterPatternParameter<ParcelFilterPatternParameterModel, ParcelFilterPatternRelationModel, ParcelFilterPatternSetupModel, ParcelFilterModel, AttributeValueFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> getFilterPatternParameter() {
		// The list is presized to the model's parameter count and filled from iterableParameters
		// in iteration order, with one new ParcelFilterPatternParameterModelWrapper per parameter.
		// It is a fresh ArrayList, so adding or removing entries does not change the relation, and
		// a relation with no parameters gives an empty list. Setters called on the wrapped
		// parameters do write to the relation's parameter models.
		final List<FilterPatternParameter<ParcelFilterPatternParameterModel, ParcelFilterPatternRelationModel, ParcelFilterPatternSetupModel, ParcelFilterModel, AttributeValueFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> list = new ArrayList<>(
		        parcelFilterPatternRelationModel.countParameters());
		for (final ParcelFilterPatternParameterModel parcelFilterPatternParameterModel : parcelFilterPatternRelationModel
		        .iterableParameters())
			list.add(new ParcelFilterPatternParameterModelWrapper(
			        parcelFilterPatternParameterModel));
		return list;
	}

	@Override
	public FilterPatternSetup<ParcelFilterPatternSetupModel, ParcelFilterPatternRelationModel, ParcelFilterPatternParameterModel, ParcelFilterModel, AttributeValueFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> getPatternSetup() {
		final ParcelFilterPatternSetupModel parcelFilterPatternSetupModel = parcelFilterPatternRelationModel
		        .getPatternSetup();
		// Null passes through; otherwise the setup model is wrapped in a
		// ParcelFilterPatternSetupModelWrapper.
		return parcelFilterPatternSetupModel == null ? null
		        : new ParcelFilterPatternSetupModelWrapper(
		                parcelFilterPatternSetupModel);
	}

	/**
	 * The renderer type is read and written directly on the model.
	 */
	@Override
	public RendererType getRendererType() {
		return parcelFilterPatternRelationModel.getRendererType();
	}

	@Override
	public void setPatternSetup(
	        final FilterPatternSetup<ParcelFilterPatternSetupModel, ParcelFilterPatternRelationModel, ParcelFilterPatternParameterModel, ParcelFilterModel, AttributeValueFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> patternSetup) {
		// Stores the model behind the given setup, or clears it when the setup is null.
		parcelFilterPatternRelationModel
		        .setPatternSetup(patternSetup == null ? null
		                : patternSetup.getAttachedObject());
	}

	@Override
	public void setRendererType(final RendererType rendererType) {
		parcelFilterPatternRelationModel.setRendererType(rendererType);
	}

	/**
	 * Exposes the wrapped relation model, which
	 * ParcelFilterPatternParameterModelWrapper.setRelation stores when it is handed this wrapper.
	 */
	@Override
	public ParcelFilterPatternRelationModel getAttachedObject() {
		return parcelFilterPatternRelationModel;
	}

}
