/*
 * Presents a PoiFilterPatternParameterModel through the generic ModelFilterPatternParameter
 * interface and converts between raw models and wrapper types in both directions. Getters wrap the
 * model's filter or relation in a new PoiFilterModelWrapper or
 * PoiFilterPatternRelationModelWrapper. Setters unwrap the given object with getAttachedObject
 * before storing it, and null passes through unchanged in either direction. The key and value
 * strings are forwarded as they are.
 */
package de.alrevio.peppergis.client.util.wrapper.poi.filter;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.PoiFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternParameter;
import de.alrevio.peppergis.type.filter.FilterPatternRelation;
import de.alrevio.peppergis.type.filter.ObjectFilter;

public class PoiFilterPatternParameterModelWrapper implements
        ModelFilterPatternParameter<PoiFilterPatternParameterModel, PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterModel, PoiFilterPatternRelationAreaLayerRelationModel> {

    private PoiFilterPatternParameterModel poiFilterPatternParameterModel = null;

    public PoiFilterPatternParameterModelWrapper(final PoiFilterPatternParameterModel poiFilterPatternParameterModel) {
        this.poiFilterPatternParameterModel = poiFilterPatternParameterModel;
    }

    /**
     * Builds a new wrapper on every call. PoiFilterModelWrapper compares by its model, so results
     * from separate calls are still equal to each other.
     */
    public ObjectFilter<PoiFilterModel, AttributeValueFilterModel> getObjectFilter() {
        final PoiFilterModel poiFilter = this.poiFilterPatternParameterModel.getFilter();
        return poiFilter == null ? null : new PoiFilterModelWrapper(poiFilter);
    }

    public String getParameterKey() {
        return this.poiFilterPatternParameterModel.getParameterKey();
    }

    public String getParameterValue() {
        return this.poiFilterPatternParameterModel.getParameterValue();
    }

    /**
     * The relation wrapper does not override equals. Two calls for the same relation therefore
     * return objects that are not equal under equals.
     */
    public FilterPatternRelation<PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterPatternParameterModel, PoiFilterModel, AttributeValueFilterModel, PoiFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> getRelation() {
        final PoiFilterPatternRelationModel poiFilterPatternRelationModel = this.poiFilterPatternParameterModel.getRelation();
        return poiFilterPatternRelationModel == null ? null : new PoiFilterPatternRelationModelWrapper(poiFilterPatternRelationModel);
    }

    public void setObjectFilter(final ObjectFilter<PoiFilterModel, AttributeValueFilterModel> filter) {
        // Only the attached model is stored and the passed wrapper is not kept, so a later
        // getObjectFilter returns a different wrapper instance.
        this.poiFilterPatternParameterModel.setFilter(filter == null ? null : filter.getAttachedObject());
    }

    public void setParameterKey(final String parameterKey) {
        this.poiFilterPatternParameterModel.setParameterKey(parameterKey);

    }

    public void setParameterValue(final String parameterValue) {
        this.poiFilterPatternParameterModel.setParameterValue(parameterValue);
    }

    public void setRelation(final FilterPatternRelation<PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterPatternParameterModel, PoiFilterModel, AttributeValueFilterModel, PoiFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> relation) {
        // A null relation clears the relation on the model instead of being rejected.
        this.poiFilterPatternParameterModel.setRelation(relation == null ? null : relation.getAttachedObject());
    }

    @Override
    public PoiFilterPatternParameterModel getAttachedObject() {
        return this.poiFilterPatternParameterModel;
    }

}
