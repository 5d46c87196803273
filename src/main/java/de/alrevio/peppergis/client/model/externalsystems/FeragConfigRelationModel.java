/*
 * Contract for a link record tying one Ferag configuration to one area layer and one delivery POI;
 * the shown implementation keeps each target's back-collection in step whenever a reference
 * changes.
 */
package de.alrevio.peppergis.client.model.externalsystems;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.PoiModel;

public interface FeragConfigRelationModel extends Model {

	public FeragConfigModel getConfig();

	public void setConfig(FeragConfigModel config);

	public AreaLayerModel getLayer();

	public void setLayer(AreaLayerModel layer);

	public PoiModel getDistributionOrderDeliveryPoi();

	public void setDistributionOrderDeliveryPoi(PoiModel distributionOrderDeliveryPoi);

}
