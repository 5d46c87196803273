/*
 * Combo box that lists the stored customer filters. The generic base class is given the model
 * environment. fetchFilters uses that environment's base caller to load all customer filters and
 * wraps each one in a CustomerFilterModelWrapper. Every renderer pane in
 * CustomerFilterPatternRelationPane creates one of these as its filter selector.
 */
package de.alrevio.peppergis.client.gui.filter.customer;

import de.alrevio.peppergis.client.gui.filter.AbstractFilterComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.filter.CustomerFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;
import de.alrevio.peppergis.client.util.wrapper.customer.filter.CustomerFilterModelWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CustomerFilterComboBox extends
		AbstractFilterComboBox<CustomerFilterModel> {
	private static final long serialVersionUID = -985250738135632706L;

	/**
	 * The environment is handed to the superclass and read back through getModelEnviroment in
	 * fetchFilters.
	 */
	public CustomerFilterComboBox(ModelEnviroment modelEnviroment) {
		super(modelEnviroment);
	}

	/**
	 * Builds a fresh list on each call, presized to the fetched collection, in that collection's
	 * iteration order. An empty result gives an empty list.
	 */
	@Override
	protected Collection<ModelObjectFilter<CustomerFilterModel>> fetchFilters() {
		Collection<CustomerFilterModel> customerFilterModels = getModelEnviroment()
				.getAllCaller().getBaseCaller().fetchAllCustomerFilters();
		List<ModelObjectFilter<CustomerFilterModel>> list = new ArrayList<ModelObjectFilter<CustomerFilterModel>>(
				customerFilterModels.size());
		for (CustomerFilterModel customerFilterModel : customerFilterModels) {
			list.add(new CustomerFilterModelWrapper(customerFilterModel));
		}

		return list;
	}

}
