/*
 * Adapts a LetterFilterPatternParameterModel to the generic ModelFilterPatternParameter interface,
 * passing the key and value strings straight through. Linked objects cross the boundary in both
 * directions. The getters wrap the model's letter filter and relation in new
 * LetterFilterModelWrapper and LetterFilterPatternRelationModelWrapper instances. The setters
 * unwrap the given wrapper with getAttachedObject before storing it. A null on either side maps to
 * null on the other, so passing null clears a link.
 */
package de.alrevio.peppergis.client.util.wrapper.letter.filter;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.LetterFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternParameter;
import de.alrevio.peppergis.type.filter.FilterPatternRelation;
import de.alrevio.peppergis.type.filter.ObjectFilter;

public class LetterFilterPatternParameterModelWrapper
        implements
        ModelFilterPatternParameter<LetterFilterPatternParameterModel, LetterFilterPatternRelationModel,
                LetterFilterPatternSetupModel, LetterFilterModel, LetterFilterPatternRelationAreaLayerRelationModel> {

    /**
     * The wrapped parameter model; each getter reads it afresh, so results reflect the model at
     * call time.
     */
    private LetterFilterPatternParameterModel letterFilterPatternParameterModel;

    public LetterFilterPatternParameterModelWrapper(
            LetterFilterPatternParameterModel letterFilterPatternParameterModel) {
        super();
        this.letterFilterPatternParameterModel = letterFilterPatternParameterModel;
    }

    @Override
    public ObjectFilter<LetterFilterModel, AttributeValueFilterModel> getObjectFilter() {
        LetterFilterModel objectFilter = letterFilterPatternParameterModel.getLetterFilter();
        // A new wrapper is built on each call, so callers must compare results with equals rather
        // than ==; LetterFilterModelWrapper equality follows the wrapped model.
        return objectFilter == null ? null : new LetterFilterModelWrapper(objectFilter);
    }

    @Override
    public String getParameterKey() {
        return letterFilterPatternParameterModel.getParameterKey();
    }

    @Override
    public String getParameterValue() {
        return letterFilterPatternParameterModel.getParameterValue();
    }

    @Override
    public FilterPatternRelation<LetterFilterPatternRelationModel, LetterFilterPatternSetupModel,
            LetterFilterPatternParameterModel, LetterFilterModel, AttributeValueFilterModel, LetterFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> getRelation() {
        LetterFilterPatternRelationModel relation = letterFilterPatternParameterModel.getRelation();
        // As with getObjectFilter, each call makes a fresh wrapper, and a missing relation gives
        // null rather than a wrapper around null.
        return relation == null ? null : new LetterFilterPatternRelationModelWrapper(relation);
    }

    @Override
    public void setObjectFilter(
            ObjectFilter<LetterFilterModel, AttributeValueFilterModel> attachedObject) {
        // Only the underlying model is stored, so any ObjectFilter whose attached object is a
        // LetterFilterModel works here, not just LetterFilterModelWrapper.
        letterFilterPatternParameterModel.setLetterFilter(attachedObject == null ? null : attachedObject.getAttachedObject());
    }

    @Override
    public void setParameterKey(String parameterKey) {
        letterFilterPatternParameterModel.setParameterKey(parameterKey);
    }

    @Override
    public void setParameterValue(String parameterValue) {
        letterFilterPatternParameterModel.setParameterValue(parameterValue);
    }

    @Override
    public void setRelation(
            FilterPatternRelation<LetterFilterPatternRelationModel, LetterFilterPatternSetupModel,
                    LetterFilterPatternParameterModel, LetterFilterModel, AttributeValueFilterModel, LetterFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> relation) {
        // Stores the unwrapped relation model; passing null detaches this parameter from its
        // relation.
        letterFilterPatternParameterModel.setRelation(relation == null ? null : relation.getAttachedObject());
    }

    @Override
    public LetterFilterPatternParameterModel getAttachedObject() {
        return letterFilterPatternParameterModel;
    }
}
