/*
 * Holds a single boxed maximum-salary value for each start-time-based, change-tracked entry of a
 * deliverer.
 */
package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.interfaces.ChangeHistoryModel;

public interface CommonDelivererMaxSalaryModel extends StartTimeBasedModel, ChangeHistoryModel {
	
	Double getValue();
	void setValue(Double value);

}
