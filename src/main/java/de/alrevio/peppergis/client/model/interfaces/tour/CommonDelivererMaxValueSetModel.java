package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.ChangeHistoryModel;

/**
 * Set of maximum values of a deliverer or area deliverer, in force from its start time.
 */
public interface CommonDelivererMaxValueSetModel extends Model, StartTimeBasedModel, ChangeHistoryModel {

	Integer getMaximumDistance();

	void setMaximumDistance(Integer maximumDistance);

	Integer getMaximumWeight();

	void setMaximumWeight(Integer maximumWeight);

}
