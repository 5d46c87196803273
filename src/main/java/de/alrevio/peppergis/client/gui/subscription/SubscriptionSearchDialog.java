/*
 * Modal dialog for picking a subscription through a SubscriptionFilterButtonSearchPane. OK passes
 * the pane's selection focus to setSubscription, the extra "all" action passes null, and cancel
 * only disposes without calling setSubscription. Subclasses decide what setSubscription does and
 * may preselect an area layer.
 */
package de.alrevio.peppergis.client.gui.subscription;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.DialogDisposeAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public abstract class SubscriptionSearchDialog extends CommonDialog {

	private static final long serialVersionUID = 1L;
	private ModelEnviroment modelEnvironment;

	private SubscriptionFilterButtonSearchPane pane;

	public SubscriptionSearchDialog(Component parent, ModelEnviroment modelEnvironment) {
		// Uses the resolved subscription title and application modality.
		this(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscription"),
				Dialog.ModalityType.APPLICATION_MODAL, modelEnvironment);
	}

	public SubscriptionSearchDialog(Component parent, String title,
			java.awt.Dialog.ModalityType modalityType, 
			ModelEnviroment modelEnvironment) {
		// Passes true for the button flag.
		this(parent, title, modalityType, true, modelEnvironment);
	}

	public SubscriptionSearchDialog(Component parent, String title,
			java.awt.Dialog.ModalityType modalityType, boolean button, ModelEnviroment modelEnvironment) {
		super(parent, title, modalityType, button);
		// Assigned before buildLayout, pack and center run.
		this.modelEnvironment = modelEnvironment;
		
		buildLayout();
		pack();
		center();
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				setSubscription(pane.getSelectionFocus());
				dispose();
			}
		};
	}

	@Override
	protected Action getCancelAction() {
		return new DialogDisposeAction(this);
	}

	@Override
	protected Component getMainComponent() {
		// Stores the created pane in the field so the OK action can read its selection focus when
		// clicked.
		return pane = new SubscriptionFilterButtonSearchPane(modelEnvironment, null, null, getPreselectedLayer());
	}
	
	@Override
	protected Action[] getAdditionalWestActions() {
		// Keeps the superclass's west actions in order and appends the "all" action last.
		Action[] additionalSuperWestActions = super.getAdditionalWestActions();
		Action[] actions = new Action[additionalSuperWestActions.length + 1];
		System.arraycopy(additionalSuperWestActions, 0, actions, 0, additionalSuperWestActions.length);
		actions[actions.length - 1] = new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.all")) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// A null subscription stands for all subscriptions.
				setSubscription(null);
				dispose();
			}
		};
		return actions;
	}

	protected abstract void setSubscription(SubscriptionModel subscription);
	
	protected AreaLayerModel getPreselectedLayer() {
		// By default no layer is preselected.
		return null;
	}
}
