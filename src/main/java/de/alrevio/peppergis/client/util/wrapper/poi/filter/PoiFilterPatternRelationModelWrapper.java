/*
 * Exposes a PoiFilterPatternRelationModel through the generic ModelFilterPatternRelation
 * interface. The model joins a pattern setup to its parameters and carries a renderer type. Reads
 * wrap the model's objects on demand: each parameter becomes a
 * PoiFilterPatternParameterModelWrapper and the setup becomes a PoiFilterPatternSetupModelWrapper.
 * Writes unwrap their argument with getAttachedObject. Together with the parameter and setup
 * wrappers, this lets generic code go from a setup to its relations to their parameters and back
 * without naming the model classes.
 */
package de.alrevio.peppergis.client.util.wrapper.poi.filter;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.PoiFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternRelation;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.type.filter.FilterPatternParameter;
import de.alrevio.peppergis.type.filter.FilterPatternSetup;

import java.util.ArrayList;
import java.util.List;

public class PoiFilterPatternRelationModelWrapper
        implements
        ModelFilterPatternRelation<PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterPatternParameterModel, PoiFilterModel, PoiFilterPatternRelationAreaLayerRelationModel> {

    private PoiFilterPatternRelationModel poiFilterPatternRelationModel = null;

    public PoiFilterPatternRelationModelWrapper(final PoiFilterPatternRelationModel poiFilterPatternRelationModel) {
        this.poiFilterPatternRelationModel = poiFilterPatternRelationModel;
    }

    public List<FilterPatternParameter<PoiFilterPatternParameterModel, PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterModel, AttributeValueFilterModel, PoiFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> getFilterPatternParameter() {
        // The list is presized from countParameters and filled in the order that
        // iterableParameters yields. Each call builds a new ArrayList, so adding or removing
        // entries changes nothing on the model. With no parameters the result is an empty list,
        // not null.
        final List<FilterPatternParameter<PoiFilterPatternParameterModel, PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterModel, AttributeValueFilterModel, PoiFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> list = new ArrayList<FilterPatternParameter<PoiFilterPatternParameterModel, PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterModel, AttributeValueFilterModel, PoiFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>>(
                this.poiFilterPatternRelationModel.countParameters());
        for (final PoiFilterPatternParameterModel poiFilterPatternParameterModel : this.poiFilterPatternRelationModel
                .iterableParameters()) {
            // Calling setters on an element writes through to the underlying parameter model,
            // unlike structural changes to the list itself.
            list.add(new PoiFilterPatternParameterModelWrapper(poiFilterPatternParameterModel));
        }

        return list;
    }

    public FilterPatternSetup<PoiFilterPatternSetupModel, PoiFilterPatternRelationModel, PoiFilterPatternParameterModel, PoiFilterModel, AttributeValueFilterModel, PoiFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> getPatternSetup() {
        final PoiFilterPatternSetupModel poiFilterPatternSetupModel = this.poiFilterPatternRelationModel.getPatternSetup();
        // Returns null when the model has no setup, and otherwise a new wrapper around it on each
        // call.
        return poiFilterPatternSetupModel == null ? null : new PoiFilterPatternSetupModelWrapper(poiFilterPatternSetupModel);
    }

    public RendererType getRendererType() {
        return this.poiFilterPatternRelationModel.getRendererType();
    }

    public void setPatternSetup(
            final FilterPatternSetup<PoiFilterPatternSetupModel, PoiFilterPatternRelationModel, PoiFilterPatternParameterModel, PoiFilterModel, AttributeValueFilterModel, PoiFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> patternSetup) {
        // A null argument clears the setup. Otherwise only the setup's attached model is stored,
        // and the passed wrapper is not kept.
        this.poiFilterPatternRelationModel.setPatternSetup(patternSetup == null ? null : patternSetup.getAttachedObject());
    }

    public void setRendererType(final RendererType rendererType) {
        this.poiFilterPatternRelationModel.setRendererType(rendererType);
    }

    @Override
    public PoiFilterPatternRelationModel getAttachedObject() {
        return this.poiFilterPatternRelationModel;
    }

}
