/*
 * Contract for the client model of an area deliverer's location entry. It holds the owning
 * deliverer, a start time, a staff point of interest with free-text information, the editing user
 * and a history change type.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLocationModel;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

public interface AreaDelivererLocationModel extends Model, CommonDelivererLocationModel {
AreaDelivererModel getDeliverer();

	void setDeliverer(AreaDelivererModel deliverer);
@Override
	Date getStartTime();

	@Override
	void setStartTime(Date startTime);
@Override
	PoiModel getStaffPoi();

	@Override
	void setStaffPoi(PoiModel staffPoi);
@Override
	String getPoiInformation();

	@Override
	void setPoiInformation(String poiInformation);
@Override
	UserModel getEditor();

	@Override
	void setEditor(UserModel editor);
@Override
	HistoryChangeType getHistoryChangeType();

	@Override
	void setHistoryChangeType(HistoryChangeType historyChangeType);
}
