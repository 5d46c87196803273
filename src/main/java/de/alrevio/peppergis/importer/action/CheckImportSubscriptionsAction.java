/*
 * Swing action that fetches, through the BaseCaller, the subscriptions reported as having no
 * matching and opens an ImportSubscriptionEditorGui dialog on them over the parent window. Unlike
 * the POI and stop actions, it sets no status first and passes the collection on unsorted, in the
 * order the caller returns it.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.client.communication.BaseCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.importer.subscription.ImportSubscriptionEditorGui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;

public class CheckImportSubscriptionsAction extends AbstractAction {
	private static final long serialVersionUID = -5103257918700378144L;
	private Window parent;
	
	public CheckImportSubscriptionsAction(Window parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("importer.subscription.check"));
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each click builds a new environment, and the properties are read again at this point
		// rather than kept in a field.
		ModelEnviroment modelEnvironment = new ModelEnviroment(parent);
		BaseCaller baseCaller = modelEnvironment.getAllCaller().getBaseCaller();
		Collection<SubscriptionModel> subscriptionList = baseCaller.fetchSubscriptionsWithNoMatching();
		
		ImportSubscriptionEditorGui subscriptionInformationGUI = new ImportSubscriptionEditorGui(modelEnvironment,
				ModelEnviroment.getProperties(), subscriptionList, false);
		subscriptionInformationGUI.showDialog(ModelEnviroment.getMessageResolver().resolveMessage("importer.subscription.editor.list"), parent);
	}
}
