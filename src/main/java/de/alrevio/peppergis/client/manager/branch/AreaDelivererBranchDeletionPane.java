/*
 * Configures the generic branch deletion pane for area tour deliverers by supplying the deliverer
 * column header, the branch type and the main group name; the deletion work itself lives in the
 * superclass.
 */
package de.alrevio.peppergis.client.manager.branch;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.type.BranchType;

import java.util.Collection;

public class AreaDelivererBranchDeletionPane extends AbstractBranchDeletionPane<AreaDelivererModel>{

	private static final long serialVersionUID = -5458282470126108615L;

	public AreaDelivererBranchDeletionPane(BranchModel branch,
			Collection<AreaDelivererModel> deleteableDeliverer,
			Collection<BranchModel> otherBranches) {
		super(branch, deleteableDeliverer, otherBranches);		
	}

	@Override
	protected String getDelivererHeaderName() {		
		return ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.deliverer1");
	}

	@Override
	protected BranchType getBranchType() {
		return BranchType.AREA_TOUR_DELIVERER;
	}

	@Override
	protected String getMainBranchName() {		
		// A fixed literal, unlike the header text, which is resolved through the message resolver.
		return "Zusteller-Hauptgruppe";
	}

}
