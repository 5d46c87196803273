/*
 * Opens an application-modal dialog for editing working-contract text sets, titled with the
 * resolved "messages.staff.workingContract.templates" message. Its content is a
 * StaffWorkingContractSetConfigurationPane, and the dialog closes only when both the dialog base
 * and that pane agree to close.
 */
package de.alrevio.peppergis.configuration.gui.staff.workingcontract;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Component;
import java.awt.Dialog;

public class StaffWorkingContractSetConfigurationDialog extends AbstractCommonDialog {
	
	private static final long serialVersionUID = 2492567729213129411L;
	
	private StaffWorkingContractSetConfigurationPane staffWorkingContractSetConfigurationPane;
	
	public StaffWorkingContractSetConfigurationDialog(Component parent) {
		super(new ModelEnviroment(parent, PeppergisModuleContext.ALL_ALLOWED), parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.staff.workingContract.templates"), Dialog.ModalityType.APPLICATION_MODAL);
	}

	@Override
	protected Component getMainComponent() {
		return staffWorkingContractSetConfigurationPane = new StaffWorkingContractSetConfigurationPane(getModelEnviroment());
	}
	
	@Override
	protected boolean close() {
		// The && short-circuits, so the pane's close runs only after super.close() returns true.
		// It also relies on getMainComponent having assigned the field first; before that the
		// field is still null.
		return super.close() && staffWorkingContractSetConfigurationPane.close();
	}
}
