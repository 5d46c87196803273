/*
 * Declares a dated working-status entry: working type, working status, a free-text sub status and
 * a maximum number of working days. As a StartTimeBasedModel, the entry in force on a given day is
 * found with StartTimeBasedModel.getCurrentStartTimeBasedModel.
 */
package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.ChangeHistoryModel;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.type.DelivererWorkingType;

/**
 * Working type and status of a deliverer or area deliverer, in force from its start time.
 */
public interface CommonDelivererStatusObjectModel extends Model, StartTimeBasedModel, ChangeHistoryModel {

	DelivererWorkingType getDelivererWorkingType();

	void setDelivererWorkingType(DelivererWorkingType delivererWorkingType);

	Integer getMaxWorkingDays();

	void setMaxWorkingDays(Integer maxWorkingDays);

	DelivererWorkingStatus getDelivererWorkingStatus();

	void setDelivererWorkingStatus(DelivererWorkingStatus delivererWorkingStatus);

	String getSubWorkingStatus();

	void setSubWorkingStatus(String subWorkingStatus);

}
