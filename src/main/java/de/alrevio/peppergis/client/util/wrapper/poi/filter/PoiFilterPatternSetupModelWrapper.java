/*
 * Adapts a PoiFilterPatternSetupModel to ModelFilterPatternSetup. It exposes the setup's name and
 * modifiable flag, its relations as PoiFilterPatternRelationModelWrapper objects, and its
 * area-layer links as PoiFilterPatternRelationAreaLayerRelationModelWrapper objects. Every read
 * builds a new collection of new wrappers from the model's iterables. setLayerRelations is the
 * only method here that changes a collection on the model. It replaces the whole set of area-layer
 * links and deletes the links that are dropped, so adding one link means passing the current set
 * plus the new link, while passing only the new link deletes all the others.
 */
package de.alrevio.peppergis.client.util.wrapper.poi.filter;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.PoiFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.type.filter.FilterPatternRelation;
import de.alrevio.peppergis.type.filter.SetupLayerRelation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PoiFilterPatternSetupModelWrapper
        implements
        ModelFilterPatternSetup<PoiFilterPatternSetupModel, PoiFilterPatternRelationModel, PoiFilterPatternParameterModel, PoiFilterModel, PoiFilterPatternRelationAreaLayerRelationModel> {

    private PoiFilterPatternSetupModel poiFilterPatternSetupModel = null;

    public PoiFilterPatternSetupModelWrapper(final PoiFilterPatternSetupModel poiFilterPatternSetupModel) {
        this.poiFilterPatternSetupModel = poiFilterPatternSetupModel;
    }

    public String getName() {
        return this.poiFilterPatternSetupModel.getName();
    }

    public List<FilterPatternRelation<PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterPatternParameterModel, PoiFilterModel, AttributeValueFilterModel, PoiFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> getRelations() {
        // Presized from countRelations and filled in the order of iterableRelations. The list is
        // detached from the model, so structural changes to it are not written back.
        final List<FilterPatternRelation<PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterPatternParameterModel, PoiFilterModel, AttributeValueFilterModel, PoiFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> list = new ArrayList<FilterPatternRelation<PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterPatternParameterModel, PoiFilterModel, AttributeValueFilterModel, PoiFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>>(
                this.poiFilterPatternSetupModel.countRelations());

        for (final PoiFilterPatternRelationModel poiFilterPatternRelationModel : this.poiFilterPatternSetupModel.iterableRelations()) {
            list.add(new PoiFilterPatternRelationModelWrapper(poiFilterPatternRelationModel));
        }

        return list;
    }

    public void setName(final String name) {
        this.poiFilterPatternSetupModel.setName(name);

    }

    @Override
    public PoiFilterPatternSetupModel getAttachedObject() {
        return this.poiFilterPatternSetupModel;
    }

    @Override
    public Set<SetupLayerRelation<PoiFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> getLayerRelations() {
        // A HashSet is used, and the link wrapper's equality follows its model, so link models
        // that are equal to each other appear only once in the result.
        Set<SetupLayerRelation<PoiFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> set = new HashSet<SetupLayerRelation<PoiFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>>();

        for (PoiFilterPatternRelationAreaLayerRelationModel areaFilterPatternRelationAreaLayerRelationModel : this.poiFilterPatternSetupModel
                .iterablePoiFilterPatternRelationAreaLayerRelations()) {
            set.add(new PoiFilterPatternRelationAreaLayerRelationModelWrapper(areaFilterPatternRelationAreaLayerRelationModel));
        }

        return set;
    }

    @Override
    public void setLayerRelations(
            Set<SetupLayerRelation<PoiFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> setupLayerRelations) {
        // Takes a snapshot of the current links before clearing, because after the clear the model
        // no longer lists them and the candidates for deletion would be lost.
        List<PoiFilterPatternRelationAreaLayerRelationModel> olds = new ArrayList<PoiFilterPatternRelationAreaLayerRelationModel>(
                this.poiFilterPatternSetupModel.countPoiFilterPatternRelationAreaLayerRelations());

        for (PoiFilterPatternRelationAreaLayerRelationModel areaFilterPatternRelationAreaLayerRelationModel : this.poiFilterPatternSetupModel
                .iterablePoiFilterPatternRelationAreaLayerRelations()) {
            olds.add(areaFilterPatternRelationAreaLayerRelationModel);
        }

        // Clearing only detaches the links without deleting them. Every link in the given set is
        // then re-added, whether it is new or was already present.
        this.poiFilterPatternSetupModel.clearPoiFilterPatternRelationAreaLayerRelations();

        // Example: current links A, B and C with a new set wrapping B and D leave B and D on the
        // model and A and C in olds. remove drops the first element equal to the given model,
        // using the model's equals. A null set throws NullPointerException after the clear, which
        // leaves the model with no links.
        for (SetupLayerRelation<PoiFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> setupLayerRelation : setupLayerRelations) {
            this.poiFilterPatternSetupModel.addPoiFilterPatternRelationAreaLayerRelation(setupLayerRelation.getAttachedObject());
            olds.remove(setupLayerRelation.getAttachedObject());
        }

        // Deletion runs only after the new links are attached, and skips links that were kept.
        for (PoiFilterPatternRelationAreaLayerRelationModel old : olds) {
            old.delete();
        }

    }

    @Override
    public Boolean getModifiable() {
        return this.poiFilterPatternSetupModel.getModifiable();
    }

    @Override
    public void setModifiable(Boolean modifiable) {
        this.poiFilterPatternSetupModel.setModifiable(modifiable);
    }

}
