/*
 * Adapts a parcel filter pattern parameter model to the generic ModelFilterPatternParameter
 * interface. Key and value pass straight through. The linked parcel filter and pattern relation
 * are handed out wrapped and taken back unwrapped, so callers only see wrapper types and the model
 * only stores models.
 */
package de.alrevio.peppergis.client.util.wrapper.parcel.filter;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.ParcelFilterModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternSetupModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternParameter;
import de.alrevio.peppergis.type.filter.FilterPatternRelation;
import de.alrevio.peppergis.type.filter.ObjectFilter;

public class ParcelFilterPatternParameterModelWrapper
        implements
        ModelFilterPatternParameter<ParcelFilterPatternParameterModel, ParcelFilterPatternRelationModel, ParcelFilterPatternSetupModel, ParcelFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel> {

	private ParcelFilterPatternParameterModel parcelFilterPatternParameterModel;

	public ParcelFilterPatternParameterModelWrapper(
	        final ParcelFilterPatternParameterModel parcelFilterPatternParameterModel) {
		super();
		this.parcelFilterPatternParameterModel = parcelFilterPatternParameterModel;
	}

	@Override
	public ObjectFilter<ParcelFilterModel, AttributeValueFilterModel> getObjectFilter() {
		// A fresh ParcelFilterModelWrapper is built on every call, but because that wrapper
		// compares by its model, the results of two calls are still equal; a missing filter stays
		// null.
		final ParcelFilterModel parcelFilter = parcelFilterPatternParameterModel
		        .getParcelFilter();
		return parcelFilter == null ? null
		        : new ParcelFilterModelWrapper(parcelFilter);
	}

	/**
	 * Key and value are plain strings with no check or conversion here.
	 */
	@Override
	public String getParameterKey() {
		return parcelFilterPatternParameterModel.getParameterKey();
	}

	@Override
	public String getParameterValue() {
		return parcelFilterPatternParameterModel.getParameterValue();
	}

	@Override
	public FilterPatternRelation<ParcelFilterPatternRelationModel, ParcelFilterPatternSetupModel, ParcelFilterPatternParameterModel, ParcelFilterModel, AttributeValueFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> getRelation() {
		// Also wraps anew on each call and passes null through; the relation wrapper has no equals
		// of its own, so compare results through getAttachedObject rather than as wrappers.
		final ParcelFilterPatternRelationModel parcelFilterPatternRelationModel = parcelFilterPatternParameterModel
		        .getRelation();
		return parcelFilterPatternRelationModel == null ? null
		        : new ParcelFilterPatternRelationModelWrapper(
		                parcelFilterPatternRelationModel);
	}

	@Override
	public void setObjectFilter(
	        final ObjectFilter<ParcelFilterModel, AttributeValueFilterModel> filter) {
		// Stores the model behind the given filter; a null filter clears the link.
		parcelFilterPatternParameterModel
		        .setParcelFilter(filter == null ? null
		                : filter.getAttachedObject());
	}

	@Override
	public void setParameterKey(final String parameterKey) {
		parcelFilterPatternParameterModel.setParameterKey(parameterKey);
	}

	@Override
	public void setParameterValue(final String parameterValue) {
		parcelFilterPatternParameterModel.setParameterValue(parameterValue);
	}

	@Override
	public void setRelation(
	        final FilterPatternRelation<ParcelFilterPatternRelationModel, ParcelFilterPatternSetupModel, ParcelFilterPatternParameterModel, ParcelFilterModel, AttributeValueFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> relation) {
		// Same unwrapping as for the filter: the relation's attached model is stored, and null
		// removes the relation.
		parcelFilterPatternParameterModel
		        .setRelation(relation == null ? null
		                : relation.getAttachedObject());
	}

	/**
	 * Every getter and setter here reads from and writes to this one model.
	 */
	@Override
	public ParcelFilterPatternParameterModel getAttachedObject() {
		return parcelFilterPatternParameterModel;
	}

}
