/*
 * Declares a model linking an area layer to a POI filter pattern setup, with a getter and a setter
 * for each end of the link.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;

public interface PoiFilterPatternRelationAreaLayerRelationModel extends Model {
	AreaLayerModel getAreaLayer();
	void setAreaLayer(AreaLayerModel areaLayer);

	PoiFilterPatternSetupModel getPoiFilterPatternSetup();
	void setPoiFilterPatternSetup(PoiFilterPatternSetupModel poiFilterPatternSetup);

}
