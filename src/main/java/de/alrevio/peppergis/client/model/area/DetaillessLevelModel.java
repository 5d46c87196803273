/*
 * Contract for a client model of a detail-less level linked to an area layer, with boxed fromScale
 * and tolerance values.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;

public interface DetaillessLevelModel extends Model {
    AreaLayerModel getAreaLayer();

    void setAreaLayer(AreaLayerModel areaLayer);

    Double getFromScale();

    void setFromScale(Double fromScale);

    Double getTolerance();

    void setTolerance(Double tolerance);

}
