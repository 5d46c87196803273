/*
 * Client-side contract for an attachment of an area POI relation: a name, a data string and a
 * type, readable through the shared attachment contract, all settable here, plus the relation that
 * owns it.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.CommonAttachmentModel;

public interface DistributionOrderAreaPoiAttachmentModel extends Model, CommonAttachmentModel
{

	@Override
	String getName();

	void setName(String name);

	@Override
	String getData();

	void setData(String data);

	@Override
	String getType();

	void setType(String type);

	DistributionOrderAreaPoiRelationModel getAreaPoi();

	void setAreaPoi(DistributionOrderAreaPoiRelationModel areaPoi);

}
