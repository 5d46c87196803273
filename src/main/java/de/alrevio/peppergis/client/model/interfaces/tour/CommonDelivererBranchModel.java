package de.alrevio.peppergis.client.model.interfaces.tour;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.interfaces.ChangeHistoryModel;

/**
 * Branch assignment of a deliverer or area deliverer, in force from its start time.
 */
public interface CommonDelivererBranchModel extends Model, StartTimeBasedModel, ChangeHistoryModel {

	BranchModel getBranch();

	void setBranch(BranchModel branch);

	CommonDelivererModel getDeliverer();

}
