/*
 * Declares a client-side model that holds one area layer and one letter filter pattern setup, each
 * with its own getter and setter.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;

public interface LetterFilterPatternRelationAreaLayerRelationModel extends Model {
	AreaLayerModel getAreaLayer();
	void setAreaLayer(AreaLayerModel areaLayer);
	LetterFilterPatternSetupModel getLetterFilterPatternSetup();
	void setLetterFilterPatternSetup(LetterFilterPatternSetupModel letterFilterPatternSetup);
}
