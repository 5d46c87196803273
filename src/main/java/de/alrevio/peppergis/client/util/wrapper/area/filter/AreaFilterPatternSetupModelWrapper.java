/*
 * Adapts an AreaFilterPatternSetupModel to the generic pattern setup interface. The name and
 * modifiable flag pass straight through. Relations are read as new lists of relation wrappers, and
 * layer links are read and replaced as sets of link wrappers. Replacing the layer links rebuilds
 * the model's link collection from the given set and calls delete on each former link the set no
 * longer carries, so a caller can read the set, edit it and write it back without losing the links
 * it left in place.
 */
package de.alrevio.peppergis.client.util.wrapper.area.filter;

import de.alrevio.peppergis.client.model.area.AreaFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.type.filter.FilterPatternRelation;
import de.alrevio.peppergis.type.filter.SetupLayerRelation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AreaFilterPatternSetupModelWrapper implements ModelFilterPatternSetup<AreaFilterPatternSetupModel, AreaFilterPatternRelationModel, AreaFilterPatternParameterModel, AreaFilterModel, AreaFilterPatternRelationAreaLayerRelationModel> { 
	private AreaFilterPatternSetupModel areaFilterPatternSetupModel;
	
	public AreaFilterPatternSetupModelWrapper(AreaFilterPatternSetupModel areaFilterPatternSetupModel) {
		super();
		this.areaFilterPatternSetupModel = areaFilterPatternSetupModel;
	}

	@Override
	public String getName() {
		return areaFilterPatternSetupModel.getName();
	}

	/**
	 * Returns a new list on each call, with one AreaFilterPatternRelationModelWrapper per relation
	 * in model order. The list is empty, never null, when the setup has no relations.
	 */
	@Override
	public List<FilterPatternRelation<AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterPatternParameterModel, AreaFilterModel, AttributeValueFilterModel, AreaFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> getRelations() {
		List<FilterPatternRelation<AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterPatternParameterModel, AreaFilterModel, AttributeValueFilterModel, AreaFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> list = new ArrayList<FilterPatternRelation<AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterPatternParameterModel, AreaFilterModel, AttributeValueFilterModel, AreaFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>>(areaFilterPatternSetupModel.countRelations());
		for (AreaFilterPatternRelationModel areaFilterPatternRelationModel : areaFilterPatternSetupModel.iterableRelations()) {
			list.add(new AreaFilterPatternRelationModelWrapper(areaFilterPatternRelationModel));
		}
		return list;
	}

	@Override
	public void setName(String name) {
		areaFilterPatternSetupModel.setName(name);
	}

	@Override
	public AreaFilterPatternSetupModel getAttachedObject() {
		return areaFilterPatternSetupModel;
	}

	/**
	 * Collects the links into a HashSet of wrappers. Since the link wrapper's equals and hashCode
	 * follow the held model, links with equal models collapse to a single entry.
	 */
	@Override
	public Set<SetupLayerRelation<AreaFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> getLayerRelations() {
		Set<SetupLayerRelation<AreaFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> set = new HashSet<SetupLayerRelation<AreaFilterPatternRelationAreaLayerRelationModel,AreaLayerModel>>();
		for (AreaFilterPatternRelationAreaLayerRelationModel areaFilterPatternRelationAreaLayerRelationModel : areaFilterPatternSetupModel.iterableAreaFilterPatternRelationAreaLayerRelations()) {
			set.add(new AreaFilterPatternRelationAreaLayerRelationModelWrapper(areaFilterPatternRelationAreaLayerRelationModel));
		}
		return set;
	}

	@Override
	public void setLayerRelations(Set<SetupLayerRelation<AreaFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> setupLayerRelations) {
		// Copies the current links before the clear below, so the links dropped by the new set are
		// still known afterwards and can be deleted.
		List<AreaFilterPatternRelationAreaLayerRelationModel> olds = new ArrayList<AreaFilterPatternRelationAreaLayerRelationModel>(areaFilterPatternSetupModel.countAreaFilterPatternRelationAreaLayerRelations());
		for (AreaFilterPatternRelationAreaLayerRelationModel areaFilterPatternRelationAreaLayerRelationModel : areaFilterPatternSetupModel.iterableAreaFilterPatternRelationAreaLayerRelations()) {
			olds.add(areaFilterPatternRelationAreaLayerRelationModel);
		}
		// Clearing first and then re-adding leaves the model's link collection holding exactly the
		// links of the given set, in that set's iteration order.
		areaFilterPatternSetupModel.clearAreaFilterPatternRelationAreaLayerRelations();
		// Every given link's model is added, including links the setup already held before the
		// call.
		for (SetupLayerRelation<AreaFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> setupLayerRelation : setupLayerRelations) {
			areaFilterPatternSetupModel.addAreaFilterPatternRelationAreaLayerRelation(setupLayerRelation.getAttachedObject());
			// List.remove drops the first entry equal to the kept link, which spares it from
			// deletion. For example, old links A, B and C with a new set of A and C leave only B
			// in olds, so only B is deleted.
			olds.remove(setupLayerRelation.getAttachedObject());
		}
		// This runs over the links the model held before the call that the new set does not
		// contain.
		for (AreaFilterPatternRelationAreaLayerRelationModel old : olds) {
			// Deletion starts only after every new link has been added. An empty set deletes every
			// former link and leaves the setup with none.
			old.delete();
		}
	}

	/**
	 * The boxed Boolean from the model is returned unchanged.
	 */
	@Override
	public Boolean getModifiable() {
		return areaFilterPatternSetupModel.getModifiable();
	}

	@Override
	public void setModifiable(Boolean modifiable) {
		areaFilterPatternSetupModel.setModifiable(modifiable);		
	}
}
