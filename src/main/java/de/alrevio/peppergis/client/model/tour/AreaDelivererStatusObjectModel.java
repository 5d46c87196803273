/*
 * Declares the client-side model contract for one area-deliverer status record: a start time,
 * working type and status, a sub-status string, working-day and per-day limits, the owning area
 * deliverer, the editing user and a history change type. Accessors marked @Override come from
 * CommonDelivererStatusObjectModel, and the rest are added here.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererStatusObjectModel;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.type.DelivererWorkingType;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

public interface AreaDelivererStatusObjectModel extends Model, CommonDelivererStatusObjectModel {
	
	@Override
	Date getStartTime();
	@Override
	void setStartTime(Date startTime);
	@Override
	DelivererWorkingType getDelivererWorkingType();
	@Override
	void setDelivererWorkingType(DelivererWorkingType delivererWorkingType);
	@Override
	Integer getMaxWorkingDays();
	@Override
	void setMaxWorkingDays(Integer maxWorkingDays);
	/**
	 * The day weight, kilometer and minute limits and the area deliverer link are declared only
	 * here, not in the common interface.
	 */
	Integer getMaxDayWeight();
	void setMaxDayWeight(Integer maxDayWeight);
	Integer getMaxDayKilometers();
	void setMaxDayKilometers(Integer maxDayKilometers);
	Integer getMinutesPerDay();
	void setMinutesPerDay(Integer minutesPerDay);
	@Override
	DelivererWorkingStatus getDelivererWorkingStatus();
	@Override
	void setDelivererWorkingStatus(DelivererWorkingStatus delivererWorkingStatus);
	@Override
	String getSubWorkingStatus();
	@Override
	void setSubWorkingStatus(String subWorkingStatus);
	AreaDelivererModel getAreaDeliverer();
	void setAreaDeliverer(AreaDelivererModel areaDelivererModel);
	@Override
	UserModel getEditor();
	@Override
	void setEditor(UserModel editorModel);
	@Override
	HistoryChangeType getHistoryChangeType();
	@Override
	void setHistoryChangeType(HistoryChangeType historyChangeType);
}
