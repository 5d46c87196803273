package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;

/**
 * Contract for a link record joining one area layer to one parcel filter pattern setup.
 */
public interface ParcelFilterPatternRelationAreaLayerRelationModel extends Model {

    AreaLayerModel getAreaLayer();

    void setAreaLayer(AreaLayerModel value);

    ParcelFilterPatternSetupModel getParcelFilterPatternSetup();

    void setParcelFilterPatternSetup(ParcelFilterPatternSetupModel value);

}
