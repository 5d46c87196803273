/*
 * Supplies the subscription-specific parts for the base class's generic legend mouse handling.
 * These are the action labels, deletion through SubscriptionModelUtil, the moved and deleted
 * messages, the parcel lookup for the current date and the check for a single selected
 * subscription.
 */
package de.alrevio.peppergis.clienttools.subscriptioneditor;

import de.alrevio.peppergis.client.gui.location.AbstractLocationEditorPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.clienttools.location.AbstractLocationBasedLegendMouseListener;

import java.util.Collection;
import java.util.Date;

import javax.swing.JList;

import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;

public class SubscriptionLegendMouseListener extends
		AbstractLocationBasedLegendMouseListener<SubscriptionModel> {

	public SubscriptionLegendMouseListener(JList subscriptionList,
			ModelEnviroment modelEnviroment,
			AbstractLocationEditorPane parent) {
		super(subscriptionList, modelEnviroment, parent);
	}

	@Override
	protected String getDeleteActionName(Collection<SubscriptionModel> models) {
		// The delete label is resolved from the message bundle, while the edit label below is a
		// fixed text.
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.delete");
	}

	@Override
	protected String getEditActionName(Collection<SubscriptionModel> models) {
		return "Abonnenten-Koordinate bearbeiten";
	}

	@Override
	protected void delete(SubscriptionModel model) {
		SubscriptionModelUtil.deleteSubscription(model, getModelEnviroment());
	}

	@Override
	protected String getChangedText(SubscriptionModel model) {
		return "Abonnent (" + model.getSubscriptionNumber()
				+ ") wurde verschoben.";
	}

	@Override
	protected ParcelModel getParcelFromModel(SubscriptionModel model) {
		// The parcel is looked up for the current date, so the result can differ from one call to
		// the next.
		return SubscriptionModelUtil.getParcelForSubscription(model, new Date(), false, false);
	}

	@Override
	protected boolean checkIfOnlyObjectInCollections(SubscriptionModel subscriptionModel,
			Collection<CustomerModel> customerModels, Collection<PoiModel> poiModels,
			Collection<StopModel> stopModels,
			Collection<SubscriptionModel> subscriptionModels) {
		// True only when the given subscription is the one and only selected subscription and no
		// customers, POIs or stops are selected; for example, one subscription plus one stop gives
		// false.
		return subscriptionModels.contains(subscriptionModel)
				&& subscriptionModels.size() == 1
				&& customerModels.isEmpty() && poiModels.isEmpty() && stopModels.isEmpty();
	}

	@Override
	protected String getDeletedMessage(Collection<SubscriptionModel> models) {
		// The resolved message receives the subscription numbers joined with ", "; for example,
		// two subscriptions numbered 11 and 12 give "11, 12".
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.deleted", StringUtil.implode(
				models, ", ", new NameGenerator<SubscriptionModel>() {

					@Override
					public String getName(SubscriptionModel t) {
						return t.getSubscriptionNumber();
					}
				}));
	}

}
