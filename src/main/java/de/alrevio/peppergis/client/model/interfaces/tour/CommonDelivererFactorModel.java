package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.ChangeHistoryModel;

import java.util.Date;

/**
 * Street and mission factors of a deliverer or area deliverer, in force from the start time until
 * the end time.
 */
public interface CommonDelivererFactorModel extends Model, StartTimeBasedModel, ChangeHistoryModel {

	Double getStreetFactor();
	void setStreetFactor(Double streetFactor);

	Double getMissionFactor();
	void setMissionFactor(Double missionFactor);

	Date getEndTime();
	void setEndTime(Date endTime);

}
