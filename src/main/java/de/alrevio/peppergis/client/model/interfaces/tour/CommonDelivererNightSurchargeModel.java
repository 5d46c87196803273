/*
 * Night surcharge entry: a boxed surcharge value, a start and an end given in minutes, and a
 * minimum minutes threshold, all of which may be null.
 */
package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.interfaces.ChangeHistoryModel;

public interface CommonDelivererNightSurchargeModel extends StartTimeBasedModel, ChangeHistoryModel {
	
	Double getValue();
	Integer getStartTimeMinutes();
	Integer getEndTimeMinutes();
	Integer getMinMinutes();
	
	void setValue(Double value);
	void setStartTimeMinutes(Integer value);
	void setEndTimeMinutes(Integer value);
	void setMinMinutes(Integer value);

}
