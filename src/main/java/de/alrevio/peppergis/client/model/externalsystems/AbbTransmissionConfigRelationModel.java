package de.alrevio.peppergis.client.model.externalsystems;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.PoiModel;

/**
 * Client model of the relation that assigns an ABB transmission configuration to an area layer or POI.
 */
public interface AbbTransmissionConfigRelationModel extends Model {

	AbbTransmissionConfigModel getConfig();

	void setConfig(AbbTransmissionConfigModel config);

	AreaLayerModel getLayer();

	void setLayer(AreaLayerModel layer);

	PoiModel getDistributionOrderDeliveryPoi();

	void setDistributionOrderDeliveryPoi(PoiModel distributionOrderDeliveryPoi);

	String getSourceSupplier();

	void setSourceSupplier(String sourceSupplier);

	String getSourceApplication();

	void setSourceApplication(String sourceApplication);

	String getAccountName();

	void setAccountName(String accountName);

}
