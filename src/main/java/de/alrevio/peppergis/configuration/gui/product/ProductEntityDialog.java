/*
 * Shows a modal dialog with a ProductEntityPane as its main content and adds apply, add and remove
 * buttons that forward to that pane. getMainComponent creates the pane and stores it in a field,
 * and each button's action reaches the pane through that field. The buttons therefore rely on
 * getMainComponent having run before any of them is pressed; otherwise the field is still null.
 * The apply button is placed with the dialog's additional actions, and the add and remove buttons
 * are placed with its west actions, each after the actions supplied by the parent class.
 */
package de.alrevio.peppergis.configuration.gui.product;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ProductEntityDialog extends AbstractCommonDialog {
	private static final long serialVersionUID = 1L;
	private ProductEntityPane productEntityPane;

	public ProductEntityDialog(ModelEnviroment modelEnviroment, Component parent) {
		super(modelEnviroment, parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.product.productEntities"),
				Dialog.ModalityType.APPLICATION_MODAL);
	}

	/**
	 * @see AbstractCommonDialog#getMainComponent()
	 */
	@Override
	protected Component getMainComponent() {
		// The pane is kept in a field because the actions built below call into it later.
		this.productEntityPane = new ProductEntityPane(getModelEnviroment());
		return productEntityPane;
	}

	/**
	 * @see AbstractCommonDialog#getAdditionalActions()
	 */
	@Override
	protected Action[] getAdditionalActions() {
		Action[] additionalSuperActions = super.getAdditionalActions();

		// One slot is added after the inherited actions; the apply action fills it.
		Action[] actions = new Action[additionalSuperActions.length + 1];
		System.arraycopy(additionalSuperActions, 0, actions, 0, additionalSuperActions.length);

		actions[actions.length - 1] = new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.apply")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Copies the pane's edited values into its model.
				productEntityPane.adaptValuesToModel();
			}
		};

		return actions;
	}

	/**
	 * @see AbstractCommonDialog#getAdditionalWestActions()
	 */
	@Override
	protected Action[] getAdditionalWestActions() {

		Action[] additionalSuperWestActions = super.getAdditionalWestActions();

		// Two slots are added after the inherited west actions: add goes in the second-to-last
		// slot and remove in the last, so add comes before remove in the array.
		Action[] actions = new Action[additionalSuperWestActions.length + 2];
		System.arraycopy(additionalSuperWestActions, 0, actions, 0, additionalSuperWestActions.length);

		actions[actions.length - 1] = new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.remove")) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				productEntityPane.remove();
			}
		};

		actions[actions.length - 2] = new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.add")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				productEntityPane.add();
			}
		};

		return actions;
	}

}
