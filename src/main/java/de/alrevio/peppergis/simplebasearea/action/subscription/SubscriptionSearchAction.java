/*
 * Opens a dialog around a new subscription search pane each time the action fires. When the user
 * confirms, the selected subscription's point is centered in the navigator. That point is resolved
 * for the date held by the panel's temporary area-parcel relation manager. An anonymous subclass
 * of CommonDialog supplies the pane as its main component plus OK and Cancel actions, and both
 * actions dispose the dialog. The dialog is laid out, packed, centered over the panel's parent
 * window and then shown.
 */
package de.alrevio.peppergis.simplebasearea.action.subscription;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.gui.search.SubscriptionSearchPane;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class SubscriptionSearchAction extends AbstractAction {

	private static final long serialVersionUID = -8127320114015883999L;

	private BaseLayerEditorPanel baseLayerEditorPanel;

	private ModelEnviroment modelEnviroment;

	public SubscriptionSearchAction(
			BaseLayerEditorPanel baseLayerEditorPanelP,
			ModelEnviroment modelEnvironment) {
		super(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.subscription.subscriptions"));
		this.baseLayerEditorPanel = baseLayerEditorPanelP;
		modelEnviroment = modelEnvironment;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// It is final so that the anonymous dialog and its OK action can read the selection from
		// this same pane.
		final SubscriptionSearchPane subscriptionSearchPane = new SubscriptionSearchPane(
				modelEnviroment, baseLayerEditorPanel);

		// The dialog's content and buttons come from the overridden getMainComponent, getOkAction
		// and getCancelAction below.
		CommonDialog subSearchDialog = new CommonDialog(
				baseLayerEditorPanel.getParentWindow(),
				ModelEnviroment
						.getMessageResolver()
						.resolveMessage(
								"messages.subscription.search"),
				null) {

			private static final long serialVersionUID = -3661624213929148588L;

			@Override
			protected Action getOkAction() {
				return new AbstractAction(
						ModelEnviroment.getMessageResolver().resolveMessage(
								"messages.default.ok")) {

					private static final long serialVersionUID = 8001289613741121390L;

					@Override
					public void actionPerformed(ActionEvent e) {
						SubscriptionModel subscriptionModelObj = subscriptionSearchPane
								.getSelectedSubscription();
						// With nothing selected, OK only closes the dialog and leaves the map
						// where it is.
						if (subscriptionModelObj != null) {
							// The geometry is looked up for the relation manager's current date,
							// so the centered point matches the date the editor is working with.
							ImmutablePoint subscriptionGeom = SubscriptionModelUtil
									.getGeom(
											subscriptionModelObj,
											baseLayerEditorPanel
													.getTemporaryAreaObjectParcelRelationManager()
													.getDate(), false, false);
							// Points that GeoUtil reports as null are skipped rather than
							// centered.
							if (!GeoUtil.isNullPoint(subscriptionGeom)) {
								baseLayerEditorPanel.getNavigatorPanel().center(
										subscriptionGeom.getCoordinate());
							}
						}
						// The dialog is disposed whether or not the map was centered.
						dispose();
					}
				};
			}

			@Override
			protected Component getMainComponent() {
				return subscriptionSearchPane;
			}

			@Override
			protected Action getCancelAction() {
				return new AbstractAction(ModelEnviroment
						.getMessageResolver().resolveMessage(
								"messages.default.cancel")) {

					private static final long serialVersionUID = 7386658925101183668L;

					@Override
					public void actionPerformed(ActionEvent e) {
						dispose();
					}

				};
			}

		};
		// The dialog is packed before centering so that centering uses its final preferred size.
		// It is made visible only as the last step.
		subSearchDialog.buildLayout();
		subSearchDialog.pack();
		SwingUtils.center(subSearchDialog, baseLayerEditorPanel
				.getParentWindow());
		subSearchDialog.setVisible(true);

	}

}
