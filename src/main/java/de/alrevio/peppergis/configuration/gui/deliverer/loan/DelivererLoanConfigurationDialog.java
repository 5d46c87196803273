/*
 * Shows the deliverer loan object editor in an application-modal dialog whose title comes from the
 * message resolver. The superclass asks for the main component, and that call creates the pane and
 * keeps it in a field. The extra apply action and close() both validate through the pane's
 * adaptModels(). Apply saves only when validation passes, and close() returns the same result.
 */
package de.alrevio.peppergis.configuration.gui.deliverer.loan;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class DelivererLoanConfigurationDialog extends AbstractCommonDialog {
	private static final long serialVersionUID = -4562056720348190273L;
	private DelivererLoanConfigurationPane delivererLoanConfigurationPane;
	public DelivererLoanConfigurationDialog(ModelEnviroment modelEnviroment,
			Component parent) {
		super(modelEnviroment, parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.loanObjects"),Dialog.ModalityType.APPLICATION_MODAL);
	}

	@Override
	protected Component getMainComponent() {
		// The field is set only here, so the apply action and close() depend on this method having
		// run first.
		return delivererLoanConfigurationPane = new DelivererLoanConfigurationPane(modelEnviroment);
	}

	@Override
	protected Action[] getAdditionalActions() {
		Action[] additionalSuperActions = super.getAdditionalActions();
		// Appends apply after the inherited actions: two inherited actions give an array of three,
		// with apply at index 2.
		Action[] actions = new Action[additionalSuperActions.length+1];
		System.arraycopy(additionalSuperActions, 0, actions, 0, additionalSuperActions.length);
		actions[actions.length-1] = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.apply")) {
			private static final long serialVersionUID = -3453943609086961061L;
			@Override
			public void actionPerformed(ActionEvent e) {
				// save(true) runs only after the form has been written into the models and every
				// check passed.
				if (delivererLoanConfigurationPane.adaptModels()){
					save(true);
				}
			}
		};
		return actions;
	}
	
	@Override
	protected boolean close() {
		return delivererLoanConfigurationPane.adaptModels();
	}
	
}
