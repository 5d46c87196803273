/*
 * Menu action that, when triggered, passes one parcel filter pattern setup, which may be null, to
 * the base layer editor panel. Its label is the setup's name, or the resolved "no filter setup"
 * message for parcels.
 */
package de.alrevio.peppergis.simplebasearea.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternSetupModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SetParcelFilterPatternRendererAction extends AbstractAction {
	private static final long serialVersionUID = -6013208559209610519L;

	private BaseLayerEditorPanel baseLayerEditorPanel;
	private ParcelFilterPatternSetupModel parcelFilterPatternSetupModel;
	
	public SetParcelFilterPatternRendererAction(
			BaseLayerEditorPanel baseLayerEditorPanel,
			ParcelFilterPatternSetupModel parcelFilterPatternSetupModel) {
		super(parcelFilterPatternSetupModel == null ? ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.parcel.noFilterSetup") : parcelFilterPatternSetupModel.getName());
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		this.parcelFilterPatternSetupModel = parcelFilterPatternSetupModel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Null is passed on as it is; this action clears no selected filters and closes no legend
		// dialog.
		baseLayerEditorPanel.setParcelFilterPatternRendererSetup(parcelFilterPatternSetupModel);
	}
}
