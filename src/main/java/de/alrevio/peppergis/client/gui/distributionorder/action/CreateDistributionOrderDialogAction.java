/*
 * A Swing action, labelled through the message resolver, that opens a new distribution order
 * dialog each time it fires. It keeps the parent component, the model environment and the two
 * caches given at construction. It hands those same instances to every dialog it opens, so the
 * caches are shared across all dialogs created by one action.
 */
package de.alrevio.peppergis.client.gui.distributionorder.action;

import de.alrevio.peppergis.client.gui.distributionorder.dialog.DistributionOrderDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderDeliveryLocationPoiCache;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CreateDistributionOrderDialogAction extends AbstractAction {

	private static final long serialVersionUID = -2021527920350595628L;

	private ModelEnviroment modelEnviroment;
	private Component parent;
	private DistributionOrderModelUtil.CountCache countCache;
	private DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache;

	public CreateDistributionOrderDialogAction(Component parent, ModelEnviroment modelEnviroment, DistributionOrderModelUtil.CountCache countCache, DistributionOrderDeliveryLocationPoiCache distributionOrderDeliveryLocationPoiCache) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.createOrder"));
		this.parent = parent;
		this.modelEnviroment = modelEnviroment;
		this.countCache = countCache;
		this.distributionOrderDeliveryLocationPoiCache = distributionOrderDeliveryLocationPoiCache;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A fresh dialog is built for each action event; nothing carries over from a dialog opened
		// earlier except the shared caches.
		DistributionOrderDialog distributionOrderDialog = new DistributionOrderDialog(modelEnviroment, parent, countCache, distributionOrderDeliveryLocationPoiCache);
		distributionOrderDialog.setVisible(true);
	}



}
