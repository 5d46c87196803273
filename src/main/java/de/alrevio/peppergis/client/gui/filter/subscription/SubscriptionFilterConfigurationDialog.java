/*
 * Configures the generic filter dialog for subscriptions: the base dialog gets a localized title,
 * and this subclass provides the editing pane, a factory for blank filters and the existing
 * filters. New and fetched models are both wrapped in the same subscription filter wrapper, so the
 * dialog handles them alike as object filters. Fetching works as in the subscription combo box,
 * pulling every subscription filter through the model environment's subscription caller.
 */
package de.alrevio.peppergis.client.gui.filter.subscription;

import de.alrevio.peppergis.client.gui.filter.AbstractFilterConfigurationDialog;
import de.alrevio.peppergis.client.gui.filter.AbstractFilterPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterModel;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;
import de.alrevio.peppergis.client.util.wrapper.subscription.filter.SubscriptionFilterModelWrapper;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SubscriptionFilterConfigurationDialog
		extends
		AbstractFilterConfigurationDialog<SubscriptionFilterModel, SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel> {

	private static final long serialVersionUID = 5731032032260608483L;

	public SubscriptionFilterConfigurationDialog(Window parent) {
		// The title is resolved through the static message resolver by key, because instance
		// methods cannot be called before the super constructor returns.
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.filter.subscription.filterConfigurationTitle"));
	}

	@Override
	protected AbstractFilterPane<SubscriptionFilterModel, SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel> createFilterPane() {
		// The pane gets the dialog's parent window and model environment rather than the dialog
		// itself.
		return new SubscriptionFilterPane(getParentWindow(),
				getModelEnviroment());
	}

	@Override
	protected ModelObjectFilter<SubscriptionFilterModel> createNewFilter() {
		// Only the name is set on the new model; all other fields keep the values
		// SubscriptionFilterModelImpl starts with.
		SubscriptionFilterModelImpl subscriptionFilterModel = new SubscriptionFilterModelImpl();
		subscriptionFilterModel.setName("Neuer Filter");
		return new SubscriptionFilterModelWrapper(subscriptionFilterModel);
	}

	@Override
	protected Collection<ModelObjectFilter<SubscriptionFilterModel>> fetchFilters() {
		// Fetched anew on each call, so this list reflects the stored filters at the time of the
		// call.
		Collection<SubscriptionFilterModel> filters = getModelEnviroment()
				.getAllCaller().getSubscriptionCaller()
				.fetchAllSubscriptionFilters();
		List<ModelObjectFilter<SubscriptionFilterModel>> list = new ArrayList<ModelObjectFilter<SubscriptionFilterModel>>(
				filters.size());
		for (SubscriptionFilterModel subscriptionFilterModel : filters) {
			list.add(new SubscriptionFilterModelWrapper(subscriptionFilterModel));
		}
		return list;
	}

}
