/*
 * Opens an application-modal dialog titled with the resolved minimum-wage message, whose content
 * is a new MinimumWagePane built from the dialog's model environment whenever the base dialog asks
 * for its main component.
 */
package de.alrevio.peppergis.configuration.gui.staff.miminmumWage;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Component;
import java.awt.Dialog;

public class MinimumWageDialog extends AbstractCommonDialog {

	private static final long serialVersionUID = 2384544618868721813L;

	public MinimumWageDialog(ModelEnviroment modelEnviroment, Component parent) {
		super(modelEnviroment, parent, ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.staff.minimumWage"), Dialog.ModalityType.APPLICATION_MODAL);
	}

	@Override
	protected Component getMainComponent() {
		return new MinimumWagePane(getModelEnviroment());
	}
	

}
