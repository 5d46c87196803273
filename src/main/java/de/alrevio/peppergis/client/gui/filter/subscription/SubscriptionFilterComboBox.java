/*
 * Supplies the choices of a subscription filter combo box: it asks the model environment's
 * subscription caller for all stored subscription filters and wraps each one as a generic object
 * filter for the base combo box.
 */
package de.alrevio.peppergis.client.gui.filter.subscription;

import de.alrevio.peppergis.client.gui.filter.AbstractFilterComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.filter.SubscriptionFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;
import de.alrevio.peppergis.client.util.wrapper.subscription.filter.SubscriptionFilterModelWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SubscriptionFilterComboBox extends AbstractFilterComboBox<SubscriptionFilterModel> {

	private static final long serialVersionUID = -985250738135632706L;

	public SubscriptionFilterComboBox(ModelEnviroment modelEnviroment) {
		super(modelEnviroment);
	}

	/**
	 * Each call fetches again rather than caching, and an empty fetch yields an empty list.
	 */
	@Override
	protected Collection<ModelObjectFilter<SubscriptionFilterModel>> fetchFilters() {
		Collection<SubscriptionFilterModel> subscriptionFilterModels = getModelEnviroment().getAllCaller()
				.getSubscriptionCaller().fetchAllSubscriptionFilters();
		// The list is presized to the fetched count and keeps the order in which the fetched
		// collection iterates.
		List<ModelObjectFilter<SubscriptionFilterModel>> list = new ArrayList<ModelObjectFilter<SubscriptionFilterModel>>(
				subscriptionFilterModels.size());
		for (SubscriptionFilterModel subscriptionFilterModel : subscriptionFilterModels) {
			list.add(new SubscriptionFilterModelWrapper(subscriptionFilterModel));
		}
		return list;
	}

}
