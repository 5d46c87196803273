/*
 * Callback that receives area selection change events from distribution order planning.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.listener;

public interface DistributionOrderAreaSelectionChangedListener {

	void selectionChanged(DistributionOrderAreaSelectionChangedEvent e);
	
}
