/*
 * Client-side contract linking one area object to a service provider settings relation of a
 * distribution order; the implementation updates both ends' collections whenever either link
 * changes.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;

public interface DistributionOrderAreaServiceProviderSettingsRelationModel extends Model
{

	AreaObjectModel getAreaObject();

	void setAreaObject(AreaObjectModel areaObject);

	DistributionOrderServiceProviderSettingsRelationModel getDistributionOrderServiceProviderSettingsRelation();

	void setDistributionOrderServiceProviderSettingsRelation(
			DistributionOrderServiceProviderSettingsRelationModel distributionOrderServiceProviderSettingsRelation);

}
