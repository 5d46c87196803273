/*
 * Modal dialog that wraps a ProductTabbedPane and adds Add and Remove actions on the west side and
 * an Apply action on the east side, all of which delegate to that pane. Before each save, the
 * pane's form values are pushed into the models.
 */
package de.alrevio.peppergis.configuration.gui.product;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

@Deprecated
public class ProductDialog extends AbstractCommonDialog {

	private static final long serialVersionUID = 1L;

	private ProductTabbedPane productTabbedPane;

	public ProductDialog(ModelEnviroment modelEnviroment, final Component parent) {
		super(modelEnviroment, parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.product.products"),
				Dialog.ModalityType.APPLICATION_MODAL);
	}

	@Override
	protected Component getMainComponent() {
		// The tabbed pane field is set only here, and the actions and doBeforeSave use it.
		return productTabbedPane = new ProductTabbedPane(getModelEnviroment());
	}

	@Override
	protected Action[] getAdditionalActions() {
		Action[] additionalSuperActions = super.getAdditionalActions();
		Action[] actions = new Action[additionalSuperActions.length + 1];
		System.arraycopy(additionalSuperActions, 0, actions, 0, additionalSuperActions.length);
		actions[actions.length - 1] = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.apply")) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				// save(true) is the same save that runs doBeforeSave, so Apply first copies the
				// form values.
				save(true);
			}

		};
		return actions;
	}

	@Override
	protected Action[] getAdditionalWestActions() {
		Action[] additionalSuperWestActions = super.getAdditionalWestActions();
		Action[] actions = new Action[additionalSuperWestActions.length + 2];
		System.arraycopy(additionalSuperWestActions, 0, actions, 0, additionalSuperWestActions.length);
		actions[actions.length - 1] = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.remove")) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				productTabbedPane.remove();
			}

		};
		// Add goes in the second-to-last slot and Remove in the last, so Add comes before Remove
		// after the inherited actions.
		actions[actions.length - 2] = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.add")) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(final ActionEvent e) {
				productTabbedPane.add();
			}
		};
		return actions;
	}

	@Override
	protected void doBeforeSave() {
		// Form values must reach the models before the base class saves them.
		productTabbedPane.adaptValuesToModel();
		super.doBeforeSave();
	}

}
