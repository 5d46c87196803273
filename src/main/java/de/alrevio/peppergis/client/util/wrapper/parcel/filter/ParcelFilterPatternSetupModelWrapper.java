/*
 * Wraps a ParcelFilterPatternSetupModel so generic filter-pattern code can use it through the
 * ModelFilterPatternSetup interface. Name and modifiable flag pass straight through to the model.
 * Relations and layer relations are read by wrapping each model child in a fresh wrapper on every
 * call. setLayerRelations writes back by replacing the model's layer relation list, then deleting
 * whichever old relations were dropped.
 */
package de.alrevio.peppergis.client.util.wrapper.parcel.filter;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.ParcelFilterModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternSetupModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.type.filter.FilterPatternRelation;
import de.alrevio.peppergis.type.filter.SetupLayerRelation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ParcelFilterPatternSetupModelWrapper
		implements
		ModelFilterPatternSetup<ParcelFilterPatternSetupModel, ParcelFilterPatternRelationModel, ParcelFilterPatternParameterModel, ParcelFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel> {

	private ParcelFilterPatternSetupModel parcelFilterPatternSetupModel;

	public ParcelFilterPatternSetupModelWrapper(ParcelFilterPatternSetupModel parcelFilterPatternSetupModel) {
		super();
		// The wrapper keeps only this reference, so every setter writes directly into the model
		// rather than into a copy.
		this.parcelFilterPatternSetupModel = parcelFilterPatternSetupModel;
	}

	@Override
	public String getName() {
		return parcelFilterPatternSetupModel.getName();
	}

	@Override
	public List<FilterPatternRelation<ParcelFilterPatternRelationModel, ParcelFilterPatternSetupModel, ParcelFilterPatternParameterModel, ParcelFilterModel, AttributeValueFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> getRelations() {
		// The list is sized from countRelations() and filled with new wrappers on each call, so
		// callers get a fresh list whose order follows iterableRelations().
		List<FilterPatternRelation<ParcelFilterPatternRelationModel, ParcelFilterPatternSetupModel, ParcelFilterPatternParameterModel, ParcelFilterModel, AttributeValueFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> list = new ArrayList<>(
				parcelFilterPatternSetupModel.countRelations());
		for (ParcelFilterPatternRelationModel parcelFilterPatternRelationModel : parcelFilterPatternSetupModel.iterableRelations()) {
			list.add(new ParcelFilterPatternRelationModelWrapper(parcelFilterPatternRelationModel));
		}
		return list;
	}

	@Override
	public void setName(String name) {
		parcelFilterPatternSetupModel.setName(name);
	}

	@Override
	public ParcelFilterPatternSetupModel getAttachedObject() {
		return parcelFilterPatternSetupModel;
	}

	@Override
	public Set<SetupLayerRelation<ParcelFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> getLayerRelations() {
		// Layer relations are returned as a set of new wrappers, built from the model's current
		// layer relations each time this is called.
		Set<SetupLayerRelation<ParcelFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> set = new HashSet<>();
		for (ParcelFilterPatternRelationAreaLayerRelationModel layerRelation : parcelFilterPatternSetupModel
				.iterableParcelFilterPatternRelationAreaLayerRelations()) {
			set.add(new ParcelFilterPatternRelationAreaLayerRelationModelWrapper(layerRelation));
		}
		return set;
	}

	@Override
	public void setLayerRelations(Set<SetupLayerRelation<ParcelFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> setupLayerRelations) {
		// The current relations are copied into a separate list before the model is cleared,
		// because the clear below would otherwise leave nothing to compare against.
		List<ParcelFilterPatternRelationAreaLayerRelationModel> olds = new ArrayList<ParcelFilterPatternRelationAreaLayerRelationModel>(parcelFilterPatternSetupModel
				.countParcelFilterPatternRelationAreaLayerRelations());
		for (ParcelFilterPatternRelationAreaLayerRelationModel areaFilterPatternRelationAreaLayerRelationModel : parcelFilterPatternSetupModel
				.iterableParcelFilterPatternRelationAreaLayerRelations()) {
			olds.add(areaFilterPatternRelationAreaLayerRelationModel);
		}
		// The model's list is emptied first and then rebuilt only from the given set. Its final
		// contents and order are therefore exactly those of the set's iteration.
		parcelFilterPatternSetupModel.clearParcelFilterPatternRelationAreaLayerRelations();
		for (SetupLayerRelation<ParcelFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> setupLayerRelation : setupLayerRelations) {
			parcelFilterPatternSetupModel.addParcelFilterPatternRelationAreaLayerRelation(setupLayerRelation.getAttachedObject());
			// A relation that appears in both the old and the new state is taken out of olds,
			// which keeps it from being deleted below even though it was cleared and added again.
			olds.remove(setupLayerRelation.getAttachedObject());
		}
		// Every relation that was attached before this call and is not in the new set is deleted, and this only happens
		// after the new relations have been added.
		for (ParcelFilterPatternRelationAreaLayerRelationModel old : olds) {
			old.delete();
		}
	}

	@Override
	public Boolean getModifiable() {
		return parcelFilterPatternSetupModel.getModifiable();
	}

	@Override
	public void setModifiable(Boolean modifiable) {
		parcelFilterPatternSetupModel.setModifiable(modifiable);
	}

}
