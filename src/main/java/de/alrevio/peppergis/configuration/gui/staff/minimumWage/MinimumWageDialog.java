/*
 * Application-modal dialog, titled by the "messages.staff.minimumWage" message, whose content is a
 * MinimumWagePane; closing goes through the pane first.
 */
package de.alrevio.peppergis.configuration.gui.staff.minimumWage;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Component;
import java.awt.Dialog;

public class MinimumWageDialog extends AbstractCommonDialog {

	private static final long serialVersionUID = 2384544618868721813L;

	private MinimumWagePane minimumWagePane;

	public MinimumWageDialog(ModelEnviroment modelEnviroment, Component parent) {
		super(modelEnviroment, parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.staff.minimumWage"), Dialog.ModalityType.APPLICATION_MODAL);
	}

	@Override
	protected Component getMainComponent() {
		return minimumWagePane=new MinimumWagePane(getModelEnviroment());
	}
	@Override
	protected boolean close() {
		// The && short-circuits: the dialog's own close runs only when the pane's close returned
		// true, so a pane that refuses keeps the dialog open.
		return minimumWagePane.close() && super.close();
	}
}
