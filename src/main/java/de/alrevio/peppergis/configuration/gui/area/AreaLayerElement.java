/*
 * Wraps an AreaLayerModel so it can be shown by its display name, through toString. Two wrappers
 * count as equal when they hold equal models.
 */
package de.alrevio.peppergis.configuration.gui.area;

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

    public String toString() {
        return areaLayerModel.getDisplayname();
    }

    /** {@inheritDoc} */
    public boolean equals(Object obj) {
        if (obj instanceof AreaLayerElement) {
            final AreaLayerElement other = (AreaLayerElement) obj;
            // Equality is delegated entirely to the wrapped model, and hashCode uses only that
            // model too. This keeps the two consistent when wrappers are used in sets or maps.
            return new EqualsBuilder().append(getAreaLayerModel(), other.getAreaLayerModel()).isEquals();
        }
        return false;
    }

    /** {@inheritDoc} */
    public int hashCode() {
        return new HashCodeBuilder().append(getAreaLayerModel()).toHashCode();
    }
}
