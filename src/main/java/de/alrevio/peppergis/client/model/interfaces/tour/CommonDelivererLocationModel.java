package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.interfaces.ChangeHistoryModel;

/**
 * Location of a deliverer or area deliverer, in force from its start time.
 */
public interface CommonDelivererLocationModel extends Model, StartTimeBasedModel, ChangeHistoryModel {

	PoiModel getStaffPoi();

	void setStaffPoi(PoiModel staffPoi);

	String getPoiInformation();

	void setPoiInformation(String poiInformation);

}
