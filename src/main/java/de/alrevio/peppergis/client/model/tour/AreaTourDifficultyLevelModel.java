/*
 * Declares the model contract for a tour difficulty level: a Double value with lower and upper
 * Double bounds, a TourDifficultyLevelType and an associated area layer, on top of the common
 * Model contract.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.type.TourDifficultyLevelType;

public interface AreaTourDifficultyLevelModel extends Model {
	public Double getValue();
	public void setValue(Double value);
	public Double getLower();
	public void setLower(Double lower);
	public Double getUpper();
	public void setUpper(Double upper);
	public TourDifficultyLevelType getType();
	public void setType(TourDifficultyLevelType type);
	public AreaLayerModel getAreaLayer();
	public void setAreaLayer(AreaLayerModel areaLayer);
	}
