/*
 * Event fired when the distribution order area selection changes. It adds nothing to the base
 * event, which groups the old and new marks by layer.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.listener;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;

import java.util.Collection;

public class DistributionOrderAreaSelectionChangedEvent extends AbstractDistributionOrderBasePanelEvent {

	private static final long serialVersionUID = 3495447087294470178L;

	public DistributionOrderAreaSelectionChangedEvent(Object source, Collection<AreaObjectModel> oldMark,
			Collection<AreaObjectModel> newMark) {
		super(source, oldMark, newMark);
	}

}
