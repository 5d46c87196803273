/*
 * A Swing action that opens a new DistributionOrderDialog for one fixed distribution order each
 * time it fires. Its label comes from the "messages.default.open" message key. The constructor
 * captures the parent window, model environment, order and both caches once. Each dialog it opens
 * gets those same objects, so dialogs started from one action share the same count cache and
 * delivery-location POI cache.
 */
package de.alrevio.peppergis.client.gui.distributionorder.action;

import de.alrevio.peppergis.client.gui.distributionorder.dialog.DistributionOrderDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderDeliveryLocationPoiCache;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class OpenDistributionOrderDialogAction extends AbstractAction {

	private static final long serialVersionUID = 2036646930511347545L;

	private ModelEnviroment modelEnviroment;

	private Window parent;

	private DistributionOrderModel distributionOrderModel;

	private DistributionOrderModelUtil.CountCache countCache;

	private DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache;

	public OpenDistributionOrderDialogAction(Window parent,
			ModelEnviroment modelEnviroment,
			DistributionOrderModel distributionOrderModel,
			DistributionOrderModelUtil.CountCache countCache,
			DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache) {
		// The label is resolved once at construction through the static message resolver, so it is
		// fixed for the lifetime of the action.
		super(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.open"));
		this.modelEnviroment = modelEnviroment;
		this.parent = parent;
		this.distributionOrderModel = distributionOrderModel;
		this.countCache = countCache;
		this.distributionOrderDeliveryLocationPoiCache = distributionOrderDeliveryLocationPoiCache;
	}

	public void actionPerformed(ActionEvent e) {
		// A fresh dialog is built on every invocation. The final flag from isUneditableForced is
		// recomputed here, so it reflects the order and environment at the moment the action fires
		// rather than when the action was created.
		DistributionOrderDialog distributionOrderDialog = new DistributionOrderDialog(
				modelEnviroment, parent, distributionOrderModel, countCache,
				distributionOrderDeliveryLocationPoiCache, DistributionOrderModelUtil.isUneditableForced(distributionOrderModel, modelEnviroment));
		distributionOrderDialog.setVisible(true);
	}
}
