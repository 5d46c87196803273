/*
 * Adapts a relation model that links a letter filter pattern setup to an area layer, exposing it
 * as a ModelSetupLayerRelation. The area layer passes through unchanged. The setup side accepts
 * any FilterPatternSetup and stores its attached model. Equality and hash code follow the wrapped
 * model, which lets LetterFilterPatternSetupModelWrapper keep these wrappers in a HashSet and
 * match them in setLayerRelations.
 */
package de.alrevio.peppergis.client.util.wrapper.letter.filter;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternSetupModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelSetupLayerRelation;
import de.alrevio.peppergis.type.filter.FilterPatternSetup;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class LetterFilterPatternRelationAreaLayerRelationModelWrapper
        implements
        ModelSetupLayerRelation<LetterFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> {

    /**
     * The wrapped link model; this wrapper holds no other state.
     */
    private LetterFilterPatternRelationAreaLayerRelationModel letterFilterPatternRelationAreaLayerRelationModel;

    public LetterFilterPatternRelationAreaLayerRelationModelWrapper(
            LetterFilterPatternRelationAreaLayerRelationModel letterFilterPatternRelationAreaLayerRelationModel) {
        super();
        this.letterFilterPatternRelationAreaLayerRelationModel = letterFilterPatternRelationAreaLayerRelationModel;
    }

    @Override
    public LetterFilterPatternRelationAreaLayerRelationModel getAttachedObject() {
        return letterFilterPatternRelationAreaLayerRelationModel;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LetterFilterPatternRelationAreaLayerRelationModelWrapper) {
            LetterFilterPatternRelationAreaLayerRelationModelWrapper other = (LetterFilterPatternRelationAreaLayerRelationModelWrapper) obj;
            // Equality is delegated to the wrapped models, so two wrappers around the same model
            // are equal even though each getLayerRelations call builds new ones.
            return new EqualsBuilder().append(this.getAttachedObject(), other.getAttachedObject()).isEquals();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, so HashSet lookups and duplicate checks find equal wrappers.
        return new HashCodeBuilder().append(this.getAttachedObject()).toHashCode();
    }

    @Override
    public void setFilterPatternSetup(FilterPatternSetup<?, ?, ?, ?, ?, ?, ?> filterPatternSetup) {
        // The wildcard type admits any setup, but the argument must be non-null and its attached
        // object must be a LetterFilterPatternSetupModel; otherwise the call fails with
        // NullPointerException or ClassCastException.
        letterFilterPatternRelationAreaLayerRelationModel.setLetterFilterPatternSetup(
                (LetterFilterPatternSetupModel) filterPatternSetup.getAttachedObject());
    }

    @Override
    public void setAreaLayer(AreaLayerModel areaLayer) {
        letterFilterPatternRelationAreaLayerRelationModel.setAreaLayer(areaLayer);
    }

    @Override
    public AreaLayerModel getAreaLayer() {
        return letterFilterPatternRelationAreaLayerRelationModel.getAreaLayer();
    }
}
