/*
 * Deletion pane for deliverer-type branches. It passes its arguments unchanged to the base class
 * and supplies three things: a column header from the message resolver, the REGULAR_TOUR_DELIVERER
 * branch type, and a fixed main branch name.
 */
package de.alrevio.peppergis.client.manager.branch;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.type.BranchType;

import java.util.Collection;

public class DelivererBranchDeletionPane extends AbstractBranchDeletionPane<DelivererModel> {

	private static final long serialVersionUID = -5458282470126108615L;

	public DelivererBranchDeletionPane(BranchModel branch, Collection<DelivererModel> deliverers,
			Collection<BranchModel> branches) {
		super(branch, deliverers, branches);
	}

	@Override
	protected String getDelivererHeaderName() {
		return ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.deliverer");
	}

	@Override
	protected BranchType getBranchType() {
		return BranchType.REGULAR_TOUR_DELIVERER;
	}

	@Override
	protected String getMainBranchName() {
		return "Fahrer-Hauptgruppe";
	}

}
