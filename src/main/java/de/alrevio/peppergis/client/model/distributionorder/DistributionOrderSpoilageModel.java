/*
 * Declares the get/set contract for a spoilage entry tied to an area layer, with a nullable
 * Integer fromValue and Double percentage.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;

/**
 * Client model of a distribution order spoilage.
 * {@link de.alrevio.peppergis.client.model.distributionorder.DistributionOrderSpoilageModelImpl}
 */
public interface DistributionOrderSpoilageModel extends Model {

	AreaLayerModel getLayer();

	void setLayer(AreaLayerModel layer);

	Integer getFromValue();

	void setFromValue(Integer fromValue);

	Double getPercentage();

	void setPercentage(Double percentage);
}
