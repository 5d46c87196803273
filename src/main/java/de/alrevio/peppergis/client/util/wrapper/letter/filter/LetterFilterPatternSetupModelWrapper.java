/*
 * Adapts a LetterFilterPatternSetupModel to the generic ModelFilterPatternSetup interface, the top
 * of the setup, relation and parameter wrapper chain. The name and the modifiable flag pass
 * straight through. getRelations and getLayerRelations wrap each child model in a new wrapper and
 * return a new collection on every call. setLayerRelations replaces the setup's area layer links
 * with a given set and deletes those that dropped out, matching them by the link models
 * themselves.
 */
package de.alrevio.peppergis.client.util.wrapper.letter.filter;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.LetterFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.type.filter.FilterPatternRelation;
import de.alrevio.peppergis.type.filter.SetupLayerRelation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LetterFilterPatternSetupModelWrapper
        implements
        ModelFilterPatternSetup<LetterFilterPatternSetupModel, LetterFilterPatternRelationModel,
                LetterFilterPatternParameterModel, LetterFilterModel, LetterFilterPatternRelationAreaLayerRelationModel> {

    /**
     * The wrapped setup model that every method reads or changes; the wrapper caches nothing.
     */
    private LetterFilterPatternSetupModel letterFilterPatternSetupModel;

    public LetterFilterPatternSetupModelWrapper(
            LetterFilterPatternSetupModel letterFilterPatternSetupModel) {
        super();
        this.letterFilterPatternSetupModel = letterFilterPatternSetupModel;
    }

    @Override
    public String getName() {
        return letterFilterPatternSetupModel.getName();
    }

    @Override
    public List<FilterPatternRelation<LetterFilterPatternRelationModel, LetterFilterPatternSetupModel,
            LetterFilterPatternParameterModel, LetterFilterModel, AttributeValueFilterModel, LetterFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> getRelations() {
        // Presized with countRelations; the list is detached from the model, so editing it does
        // not add or remove relations.
        List<FilterPatternRelation<LetterFilterPatternRelationModel, LetterFilterPatternSetupModel,
                LetterFilterPatternParameterModel, LetterFilterModel, AttributeValueFilterModel,
                LetterFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> filterPatternRelations = new ArrayList<FilterPatternRelation<LetterFilterPatternRelationModel,
                        LetterFilterPatternSetupModel, LetterFilterPatternParameterModel, LetterFilterModel, AttributeValueFilterModel, LetterFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>>(
                letterFilterPatternSetupModel.countRelations());

        // Each relation model becomes a new LetterFilterPatternRelationModelWrapper, in the order
        // iterableRelations yields them.
        for (LetterFilterPatternRelationModel areaFilterPatternRelationModel : letterFilterPatternSetupModel.iterableRelations()) {
            filterPatternRelations.add(new LetterFilterPatternRelationModelWrapper(areaFilterPatternRelationModel));
        }
        return filterPatternRelations;
    }

    @Override
    public void setName(String name) {
        letterFilterPatternSetupModel.setName(name);
    }

    @Override
    public LetterFilterPatternSetupModel getAttachedObject() {
        return letterFilterPatternSetupModel;
    }

    @Override
    public Set<SetupLayerRelation<LetterFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> getLayerRelations() {

        // A HashSet is usable because the link wrapper bases equals and hashCode on its model;
        // wrappers around equal models collapse into one entry.
        Set<SetupLayerRelation<LetterFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> setupLayerRelations = new HashSet<SetupLayerRelation<LetterFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>>();
        for (LetterFilterPatternRelationAreaLayerRelationModel letterFilterPatternRelationAreaLayerRelationModel : letterFilterPatternSetupModel.iterableLetterFilterPatternRelationAreaLayerRelations()) {
            setupLayerRelations.add(
                    new LetterFilterPatternRelationAreaLayerRelationModelWrapper(letterFilterPatternRelationAreaLayerRelationModel));
        }
        return setupLayerRelations;
    }

    @Override
    public void setLayerRelations(
            Set<SetupLayerRelation<LetterFilterPatternRelationAreaLayerRelationModel, AreaLayerModel>> setupLayerRelations) {

        // Snapshot of the current links, taken before the clear below empties the model and would
        // leave nothing to compare against.
        List<LetterFilterPatternRelationAreaLayerRelationModel> olds = new ArrayList<LetterFilterPatternRelationAreaLayerRelationModel>(
                letterFilterPatternSetupModel.countLetterFilterPatternRelationAreaLayerRelations());

        for (LetterFilterPatternRelationAreaLayerRelationModel areaFilterPatternRelationAreaLayerRelationModel : letterFilterPatternSetupModel.iterableLetterFilterPatternRelationAreaLayerRelations()) {
            olds.add(areaFilterPatternRelationAreaLayerRelationModel);
        }

        // Every link is removed first and the given set is then added back, so afterwards the
        // setup holds exactly the models in setupLayerRelations; an empty set leaves it with none.
        letterFilterPatternSetupModel.clearLetterFilterPatternRelationAreaLayerRelations();
        for (SetupLayerRelation<LetterFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> setupLayerRelation : setupLayerRelations) {
            letterFilterPatternSetupModel.addLetterFilterPatternRelationAreaLayerRelation(setupLayerRelation.getAttachedObject());
            // A link that is kept is taken off the deletion list; List.remove uses the model's
            // equals and drops only the first match. Example: old links A and B with new set {B,
            // C} leaves olds holding only A, so A alone is deleted.
            olds.remove(setupLayerRelation.getAttachedObject());
        }

        // Each relation that was attached before the call and is not in the new set is deleted,
        // but only after the new relations have been attached.
        for (LetterFilterPatternRelationAreaLayerRelationModel old : olds) {
            old.delete();
        }
    }

    @Override
    public Boolean getModifiable() {
        // Returned as a Boolean object, so it can be null when the model has no value set.
        return letterFilterPatternSetupModel.getModifiable();
    }

    @Override
    public void setModifiable(Boolean modifiable) {
        letterFilterPatternSetupModel.setModifiable(modifiable);
    }
}
