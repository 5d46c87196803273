/*
 * Clears the cover of the base layer editor panel by delegating to its cover handler, without
 * asking for confirmation or showing any message.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.action;

import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderBaseLayerEditorPanel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class DistributionOrderResetCoverAction extends AbstractAction {


	private static final long serialVersionUID = -5590456611126953854L;
	private DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel;

	public DistributionOrderResetCoverAction(DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.action.clearCover"));
		this.distributionOrderBaseLayerEditorPanel = distributionOrderBaseLayerEditorPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each click calls resetCover, whether or not a cover was created before.
		distributionOrderBaseLayerEditorPanel.getCoverHandler().resetCover();
	}
	
	

}
