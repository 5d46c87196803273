/*
 * Declares a model with two read-write references, an AreaLayerModel and an
 * AreaFilterPatternSetupModel.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.model.Model;

public interface AreaFilterPatternRelationAreaLayerRelationModel extends Model {
	AreaLayerModel getAreaLayer();
	void setAreaLayer(AreaLayerModel areaLayer);

	AreaFilterPatternSetupModel getAreaFilterPatternSetup();
	void setAreaFilterPatternSetup(AreaFilterPatternSetupModel areaFilterPatternSetup);
	
}
