/*
 * Wraps an area layer model so it can be shown by the model's display name and compared through
 * the model itself. Two elements are equal exactly when their models are equal, and the hash code
 * follows the same model.
 */
package de.alrevio.peppergis.client.action.area;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class AreaLayerElement {

    private AreaLayerModel areaLayerModel;

    public AreaLayerElement(AreaLayerModel areaLayerModel) {
        super();
        this.areaLayerModel = areaLayerModel;
    }

    public AreaLayerModel getAreaLayerModel() {
        return areaLayerModel;
    }

    @Override
    public String toString() {
        // A null model makes this throw, while equals and hashCode accept null through the
        // builders.
        return areaLayerModel.getDisplayname();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AreaLayerElement) {
            AreaLayerElement other = (AreaLayerElement) obj;
            return new EqualsBuilder().append(this.getAreaLayerModel(), other.getAreaLayerModel()).isEquals();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(this.getAreaLayerModel()).toHashCode();
    }
}
