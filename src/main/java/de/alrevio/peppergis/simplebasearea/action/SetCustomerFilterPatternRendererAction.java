/*
 * Menu action that, when triggered, passes one customer filter pattern setup, which may be null,
 * to the base layer editor panel. Its label is the setup's name, or the resolved "no filter setup"
 * message when the setup is null.
 */
package de.alrevio.peppergis.simplebasearea.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternSetupModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SetCustomerFilterPatternRendererAction extends AbstractAction {
	private static final long serialVersionUID = -6013208559209610519L;

	private BaseLayerEditorPanel baseLayerEditorPanel;
	private CustomerFilterPatternSetupModel customerFilterPatternSetupModel;
	
	public SetCustomerFilterPatternRendererAction(
			BaseLayerEditorPanel baseLayerEditorPanel,
			CustomerFilterPatternSetupModel customerFilterPatternSetupModel) {
		super(customerFilterPatternSetupModel == null ? ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.customer.noFilterSetup") : customerFilterPatternSetupModel.getName());
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		this.customerFilterPatternSetupModel = customerFilterPatternSetupModel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// A null setup is passed on as it is. Unlike the area variant, this action neither clears
		// selected filters nor closes a legend dialog.
		baseLayerEditorPanel.setCustomerFilterPatternRendererSetup(customerFilterPatternSetupModel);
	}
}
