/*
 * Describes one status window of a deliverer: a DelivererStatus with an explicit start and end,
 * the EntryProcess by which it was entered, and fields for illness and holiday details.
 */
package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.ChangeHistoryModel;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.EntryProcess;
import de.alrevio.peppergis.type.HolidayType;

import java.util.Date;

/**
 * Status over a window with its own start and end; such windows are ordered by their start time.
 */
public interface CommonDelivererStatusTimeWindowModel extends Model, StartTimeBasedModel, ChangeHistoryModel {

	void setStatus(DelivererStatus status);
	void setStartTime(Date startTime);
	void setEndTime(Date endTime);
	
	Date getStartTime();
	Date getEndTime();
	DelivererStatus getStatus();

	EntryProcess getProcess();
	void setProcess(EntryProcess process);

	/**
	 * The comment can be set through this interface, but no getter for it is declared here.
	 */
	void setComment(String comment);

	/**
	 * The illness check flag is a boxed Boolean, so it has three states: true, false and unset.
	 */
	Boolean getIllnessChecked();
	void setIllnessChecked(Boolean illnessChecked);

	String getIllnessCertificate();
	void setIllnessCertificate(String illnessCertificate);

	HolidayType getHolidayType();
	void setHolidayType(HolidayType holidayType);

}
