/*
 * Interface for a transmission data model, with a sent time, a message id, a POI and a
 * distribution order status object, each with a getter and a setter.
 */
package de.alrevio.peppergis.client.model.externalsystems;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderStatusObjectModel;

import java.util.Date;

public interface AbbTransmissionDataModel extends Model {
	Date getSentToAbbTime();

	void setSentToAbbTime(Date sentToAbbTime);

	Long getAbbMessageId();

	void setAbbMessageId(Long abbMessageId);

	PoiModel getPoi();

	void setPoi(PoiModel poi);

	DistributionOrderStatusObjectModel getDistributionOrderStatusObject();

	void setDistributionOrderStatusObject(DistributionOrderStatusObjectModel distributionOrderStatusObject);

	
}
