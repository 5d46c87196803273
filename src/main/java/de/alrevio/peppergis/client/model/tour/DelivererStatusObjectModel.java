/*
 * Declares read and write access to a deliverer's working-status record: its start time, working
 * type, working status with a string sub-status, daily and overall limits, the linked deliverer
 * and editing user, and the history change type. It extends Model and
 * CommonDelivererStatusObjectModel, so implementations also meet both of those contracts.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererStatusObjectModel;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.type.DelivererWorkingType;
import de.alrevio.peppergis.type.HistoryChangeType;

import java.util.Date;

public interface DelivererStatusObjectModel extends Model, CommonDelivererStatusObjectModel {

	public Date getStartTime();

	public void setStartTime(Date startTime);

	public DelivererWorkingType getDelivererWorkingType();

	public void setDelivererWorkingType(
			DelivererWorkingType delivererWorkingType);

	/**
	 * The limits are boxed Integers, so a getter can return null and callers must handle that
	 * before unboxing.
	 */
	public Integer getMaxWorkingDays();

	public void setMaxWorkingDays(Integer maxWorkingDays);
	
	public Integer getMaxDayWeight();

	public void setMaxDayWeight(Integer maxDayWeight);

	public Integer getMaxDayKilometers();

	public void setMaxDayKilometers(Integer maxDayKilometers);

	public Integer getMinutesPerDay();

	public void setMinutesPerDay(Integer minutesPerDay);
	
	public DelivererWorkingStatus getDelivererWorkingStatus();

	public void setDelivererWorkingStatus(
			DelivererWorkingStatus delivererWorkingStatus);

	public String getSubWorkingStatus();

	public void setSubWorkingStatus(String subWorkingStatus);

	public DelivererModel getDeliverer();

	public void setDeliverer(DelivererModel deliverer);

	public UserModel getEditor();

	public void setEditor(UserModel editor);

	public HistoryChangeType getHistoryChangeType();

	public void setHistoryChangeType(HistoryChangeType historyChangeType);

}
