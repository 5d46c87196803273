/*
 * Adapts the no-parcel dialog to subscription models. Each row shows the subscription number
 * followed by its description. Deleting a subscription goes through SubscriptionModelUtil, and
 * reprocessing asks the base caller to process subscriptions without parcels.
 */
package de.alrevio.peppergis.configuration.gui.subscription;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.util.SubscriptionModelUtil;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;

import java.awt.Component;
import java.util.Collection;
import java.util.Date;

/**
 * Dialog für Abonnements ohne Flurstücke.
 */
public class SubscriptionsWithNoParcelDialog extends AbstractModelWithNoParcelDialog<SubscriptionModel> {
	private static final long serialVersionUID = 833788378710218414L;

	public SubscriptionsWithNoParcelDialog(final Component parent,
			final Collection<SubscriptionModel> subscriptions, ModelEnviroment modelEnvironment) {
		super(parent, subscriptions, modelEnvironment);
	}

	@Override
	protected LocationWrapper getLocationWrapper(SubscriptionModel model) {
		// The subscription's parcel is wrapped so that the base dialog can check and copy its
		// address fields.
		return LocationWrapperFactory.INSTANCE.createLocationWrapper(model, new Date(), false, false);
	}

	@Override
	protected String getFirstColumnName() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.subscription.subscription");
	}

	/**
	 * The description is computed for the current date on every call, so it is rebuilt each time
	 * the table paints the row.
	 */
	protected String getDisplayString(SubscriptionModel m) {
		return m.getSubscriptionNumber() + " " + SubscriptionModelUtil.getDisplayString(m, new Date(), false, false);
	}

	protected void delete(SubscriptionModel m) {
		SubscriptionModelUtil.deleteSubscription(m, getModelEnvironment());
	}

	/**
	 * The ignoreDistrict flag is passed unchanged to the base caller, and its result is returned
	 * as is.
	 */
	protected Collection<SubscriptionModel> processModels(boolean ignoreDistrict) {
		return getModelEnvironment().getAllCaller().getBaseCaller().processSubscriptionsWithoutParcel(ignoreDistrict);
	}
}
