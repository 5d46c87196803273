/*
 * Adapts a LetterFilterPatternRelationModel to the generic ModelFilterPatternRelation interface.
 * It sits between the setup and parameter wrappers: getPatternSetup wraps the owning setup in a
 * LetterFilterPatternSetupModelWrapper, and getFilterPatternParameter wraps each parameter model
 * in a LetterFilterPatternParameterModelWrapper. Callers can therefore walk setup, relation and
 * parameter in either direction through generic types alone. The renderer type passes through
 * unchanged. setPatternSetup stores the attached model of the wrapper it is given.
 */
package de.alrevio.peppergis.client.util.wrapper.letter.filter;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.LetterFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternRelation;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.type.filter.FilterPatternParameter;
import de.alrevio.peppergis.type.filter.FilterPatternSetup;

import java.util.ArrayList;
import java.util.List;

public class LetterFilterPatternRelationModelWrapper
        implements ModelFilterPatternRelation<LetterFilterPatternRelationModel, LetterFilterPatternSetupModel,
                LetterFilterPatternParameterModel, LetterFilterModel, LetterFilterPatternRelationAreaLayerRelationModel> {

    /**
     * The wrapped relation model; this wrapper holds no other state, so every result reflects the
     * model at call time.
     */
    private LetterFilterPatternRelationModel letterFilterPatternRelationModel;

    public LetterFilterPatternRelationModelWrapper(
            LetterFilterPatternRelationModel letterFilterPatternRelationModel) {
        super();
        this.letterFilterPatternRelationModel = letterFilterPatternRelationModel;
    }

    @Override
    public List<FilterPatternParameter<LetterFilterPatternParameterModel, LetterFilterPatternRelationModel,
    LetterFilterPatternSetupModel, LetterFilterModel, AttributeValueFilterModel, LetterFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> getFilterPatternParameter() {
        // Builds a new list on each call, presized with countParameters; adding to or removing
        // from the returned list does not change the model's parameters.
        List<FilterPatternParameter<LetterFilterPatternParameterModel,
                LetterFilterPatternRelationModel, LetterFilterPatternSetupModel, LetterFilterModel, AttributeValueFilterModel, LetterFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> filterPatternRelations = new ArrayList<FilterPatternParameter<LetterFilterPatternParameterModel,
                        LetterFilterPatternRelationModel, LetterFilterPatternSetupModel, LetterFilterModel, AttributeValueFilterModel, LetterFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>>(
                letterFilterPatternRelationModel.countParameters());

        // Parameters keep the order that iterableParameters yields, each in its own new wrapper; a
        // relation with no parameters gives an empty list, not null.
        for (LetterFilterPatternParameterModel filterPatternParameterModel : letterFilterPatternRelationModel.iterableParameters()) {
            filterPatternRelations.add(new LetterFilterPatternParameterModelWrapper(filterPatternParameterModel));
        }
        return filterPatternRelations;
    }

    @Override
    public FilterPatternSetup<LetterFilterPatternSetupModel, LetterFilterPatternRelationModel,
            LetterFilterPatternParameterModel, LetterFilterModel, AttributeValueFilterModel, LetterFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> getPatternSetup() {
        LetterFilterPatternSetupModel patternSetup = letterFilterPatternRelationModel.getPatternSetup();
        // Returns null rather than a wrapper around null when the relation has no setup.
        return patternSetup == null ? null
                : new LetterFilterPatternSetupModelWrapper(patternSetup);
    }

    @Override
    public RendererType getRendererType() {
        return letterFilterPatternRelationModel.getRendererType();
    }

    @Override
    public void setPatternSetup(
            FilterPatternSetup<LetterFilterPatternSetupModel, LetterFilterPatternRelationModel,
                    LetterFilterPatternParameterModel, LetterFilterModel, AttributeValueFilterModel, LetterFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> patternSetup) {
        // Passing null detaches the relation from its setup; otherwise only the underlying setup
        // model is stored, not the wrapper.
        letterFilterPatternRelationModel.setPatternSetup(patternSetup == null ? null : patternSetup.getAttachedObject());
    }

    @Override
    public void setRendererType(RendererType rendererType) {
        letterFilterPatternRelationModel.setRendererType(rendererType);
    }

    @Override
    public LetterFilterPatternRelationModel getAttachedObject() {
        return letterFilterPatternRelationModel;
    }
}
