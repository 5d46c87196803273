/*
 * Shows a premium pane in an application-modal dialog and adds buttons that forward to it. Apply
 * calls the pane's adaptValuesToModel, and Add and Remove call its methods of the same names. The
 * actions reach the pane through a field that getMainComponent fills, so they only work after the
 * base dialog has asked for its main component.
 */
package de.alrevio.peppergis.configuration.gui.product;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class PremiumDialog extends AbstractCommonDialog {
	private static final long serialVersionUID = 1L;

	private PremiumPane premiumPane;

	public PremiumDialog(ModelEnviroment modelEnviroment, Component parent) {
		super(modelEnviroment, parent, ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.product.premiums"),
				Dialog.ModalityType.APPLICATION_MODAL);
	}

	@Override
	protected Component getMainComponent() {
		// Creates the pane and stores it in the field the actions use; calling this again replaces
		// that reference.
		return premiumPane = new PremiumPane(getModelEnviroment());
	}

	@Override
	protected javax.swing.Action[] getAdditionalActions() {
		Action[] additionalSuperActions = super.getAdditionalActions();
		// Copies the inherited actions and appends Apply as the last one.
		Action[] actions = new Action[additionalSuperActions.length + 1];
		System.arraycopy(additionalSuperActions, 0, actions, 0,
				additionalSuperActions.length);
		actions[actions.length - 1] = new AbstractAction(ModelEnviroment
				.getMessageResolver().resolveMessage("messages.default.apply")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				premiumPane.adaptValuesToModel();
			}
		};

		return actions;
	}

	@Override
	protected javax.swing.Action[] getAdditionalWestActions() {
		Action[] additionalSuperWestActions = super
				.getAdditionalWestActions();
		// Two slots are added after the inherited actions: Add goes second to last and Remove
		// last, so Add comes before Remove.
		Action[] actions = new Action[additionalSuperWestActions.length + 2];
		System.arraycopy(additionalSuperWestActions, 0, actions, 0,
				additionalSuperWestActions.length);
		actions[actions.length - 1] = new AbstractAction(ModelEnviroment
				.getMessageResolver().resolveMessage("messages.default.remove")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				premiumPane.remove();
			}
		};

		actions[actions.length - 2] = new AbstractAction(ModelEnviroment
				.getMessageResolver().resolveMessage("messages.default.add")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				premiumPane.add();
			}
		};

		return actions;
	}
}
