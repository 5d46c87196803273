/*
 * Wraps the link model that ties a POI filter pattern setup to an area layer. It exposes the
 * link's layer and lets any FilterPatternSetup be assigned as its setup. Equality and hash code
 * follow the wrapped link model. This lets PoiFilterPatternSetupModelWrapper collect these
 * wrappers in a HashSet, where equal links collapse to one entry.
 */
package de.alrevio.peppergis.client.util.wrapper.poi.filter;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternSetupModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelSetupLayerRelation;
import de.alrevio.peppergis.type.filter.FilterPatternSetup;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class PoiFilterPatternRelationAreaLayerRelationModelWrapper implements
        ModelSetupLayerRelation<PoiFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> {

    private PoiFilterPatternRelationAreaLayerRelationModel poiFilterPatternRelationAreaLayerRelationModel = null;

    public PoiFilterPatternRelationAreaLayerRelationModelWrapper(
            final PoiFilterPatternRelationAreaLayerRelationModel poiFilterPatternRelationAreaLayerRelationModel) {
        this.poiFilterPatternRelationAreaLayerRelationModel = poiFilterPatternRelationAreaLayerRelationModel;
    }

    @Override
    public PoiFilterPatternRelationAreaLayerRelationModel getAttachedObject() {
        return this.poiFilterPatternRelationAreaLayerRelationModel;
    }

    @Override
    public boolean equals(final Object obj) {

        // Null and objects of other types are never equal. Two wrappers of this type compare their
        // link models using the models' equals.
        if (obj instanceof PoiFilterPatternRelationAreaLayerRelationModelWrapper) {
            final PoiFilterPatternRelationAreaLayerRelationModelWrapper other = (PoiFilterPatternRelationAreaLayerRelationModelWrapper) obj;
            return new EqualsBuilder().append(this.getAttachedObject(), other.getAttachedObject()).isEquals();

        }

        return false;

    }

    @Override
    public int hashCode() {
        // Built from the same model that equals compares, so equal wrappers hash alike in the sets
        // returned by getLayerRelations.
        return new HashCodeBuilder().append(this.getAttachedObject()).toHashCode();
    }

    /**
     * Expects a non-null setup whose attached object is a PoiFilterPatternSetupModel. A null setup
     * throws NullPointerException, and a setup that wraps another model type throws
     * ClassCastException.
     */
    public void setFilterPatternSetup(final FilterPatternSetup<?, ?, ?, ?, ?, ?, ?> filterPatternSetup) {
        this.poiFilterPatternRelationAreaLayerRelationModel.setPoiFilterPatternSetup((PoiFilterPatternSetupModel) filterPatternSetup
                .getAttachedObject());

    }

    public void setAreaLayer(final AreaLayerModel areaLayer) {
        this.poiFilterPatternRelationAreaLayerRelationModel.setAreaLayer(areaLayer);
    }

    public AreaLayerModel getAreaLayer() {
        return this.poiFilterPatternRelationAreaLayerRelationModel.getAreaLayer();
    }

}
