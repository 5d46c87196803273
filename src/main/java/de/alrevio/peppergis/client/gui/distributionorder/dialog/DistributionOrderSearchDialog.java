/*
 * An abstract dialog in which the user picks one distribution order from a
 * Market2DistributionOrderPane, or none at all. The shorter constructors fill in a default title,
 * application modality and buttons, then hand over to the full constructor. That constructor
 * builds the pane, lays out the dialog, packs it and centers it. The OK action and the extra "all"
 * action both hand their result to the subclass through setDistributionOrder before disposing the
 * dialog, while cancel only disposes.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.DialogDisposeAction;
import de.alrevio.peppergis.client.gui.distributionorder.market2.Market2DistributionOrderPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderDeliveryLocationPoiCache;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ListSelectionModel;

public abstract class DistributionOrderSearchDialog extends
		CommonDialog {

	private static final long serialVersionUID = 1L;

	private Market2DistributionOrderPane pane;

	/**
	 * The default title comes from the "messages.distributionOrder" key and the dialog blocks the
	 * whole application.
	 */
	public DistributionOrderSearchDialog(Component parent,
			ModelEnviroment modelEnvironment) {
		this(parent, ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.distributionOrder"), Dialog.ModalityType.APPLICATION_MODAL,
				modelEnvironment);
	}

	/**
	 * Passing true for the button flag.
	 */
	public DistributionOrderSearchDialog(Component parent, String title,
			Dialog.ModalityType modalityType, ModelEnviroment modelEnvironment) {
		this(parent, title, modalityType, true, modelEnvironment);
	}

	public DistributionOrderSearchDialog(Component parent, String title,
			Dialog.ModalityType modalityType, boolean button,
			ModelEnviroment modelEnvironment) {

		super(parent, title, modalityType, button);

		// The pane is assigned before buildLayout and pack run, so the field is already set during
		// layout. Each dialog gets its own new CountCache and POI cache plus two empty lists, so
		// nothing cached is shared with other panes.
		pane = new Market2DistributionOrderPane(modelEnvironment,
				getLayeredPane(), new DistributionOrderModelUtil.CountCache(),
				new DistributionOrderDeliveryLocationPoiCache(),
				Collections.emptyList(), Collections.emptyList());

		// Single selection means a normal OK sees zero or one model.
		pane.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		buildLayout();

		pack();

		center();
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.ok")) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				List<DistributionOrderModel> distributionOrders = pane
						.getSelectedModels();

				// Any selection that is not exactly one order becomes null. For example, an empty
				// selection gives size 0, so the result is null, the same as the "all" action.
				if (distributionOrders == null
						|| distributionOrders.size() != 1) {
					setDistributionOrder(null);
				} else {
					setDistributionOrder(distributionOrders.iterator().next());
				}

				// Disposal comes after the result is handed over, so the subclass already holds
				// the value when the window closes.
				dispose();
			}
		};
	}

	@Override
	protected Action getCancelAction() {
		// Cancel never calls setDistributionOrder, so the subclass keeps whatever value it had
		// before.
		return new DialogDisposeAction(this);
	}

	@Override
	protected Component getMainComponent() {
		return pane;
	}

	@Override
	protected Action[] getAdditionalWestActions() {
		// The inherited west actions are kept and one more is appended. With two inherited
		// actions, the new array has three slots and "all" goes at index 2.
		Action[] additionalSuperWestActions = super
				.getAdditionalWestActions();

		Action[] actions = new Action[additionalSuperWestActions.length + 1];
		System.arraycopy(additionalSuperWestActions, 0, actions, 0,
				additionalSuperWestActions.length);
		
		actions[actions.length - 1] = new AbstractAction(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.default.all")) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// Reports null, which is the same result as confirming without a single selection.
				setDistributionOrder(null);
				dispose();
			}
		};

		return actions;
	}

	/**
	 * Receives the chosen order or null. It is called only from the OK and "all" actions, never on
	 * cancel.
	 */
	protected abstract void setDistributionOrder(DistributionOrderModel distributionOrder);
}
