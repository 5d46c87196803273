/*
 * Dialog for managing customer filters, built on the generic filter configuration dialog. It fills
 * in three hooks. createFilterPane supplies the CustomerFilterPane that edits a single filter, and
 * createNewFilter supplies an unsaved filter with a default name. fetchFilters loads the stored
 * customer filters and wraps each model, so the generic dialog handles only ModelObjectFilter
 * objects. The title comes from the static message resolver.
 */
package de.alrevio.peppergis.client.gui.filter.customer;

import de.alrevio.peppergis.client.gui.filter.AbstractFilterConfigurationDialog;
import de.alrevio.peppergis.client.gui.filter.AbstractFilterPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.CustomerStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.filter.CustomerFilterModel;
import de.alrevio.peppergis.client.model.filter.CustomerFilterModelImpl;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;
import de.alrevio.peppergis.client.util.wrapper.customer.filter.CustomerFilterModelWrapper;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CustomerFilterConfigurationDialog
		extends
		AbstractFilterConfigurationDialog<CustomerFilterModel, CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel> {

	private static final long serialVersionUID = 5731032032260608483L;

	/**
	 * The title has to be resolved inside the super call itself, because no statement may come
	 * before super in a constructor.
	 */
	public CustomerFilterConfigurationDialog(Window parent) {
		super(
				parent,
				ModelEnviroment
						.getMessageResolver()
						.resolveMessage(
								"messages.filter.customer.filterConfigurationTitle"));
	}

	@Override
	protected AbstractFilterPane<CustomerFilterModel, CustomerAttributeValueDescriptorModel, CustomerStaticChoiceAttributeValueModel> createFilterPane() {
		// The pane gets this dialog's parent window and model environment, so its descriptor
		// lookups go through the same callers.
		return new CustomerFilterPane(getParentWindow(), getModelEnviroment());
	}

	@Override
	protected ModelObjectFilter<CustomerFilterModel> createNewFilter() {
		// Only the name is set; every other field keeps the value the model's constructor gives
		// it, and the filter is not stored here.
		CustomerFilterModelImpl customerFilterModel = new CustomerFilterModelImpl();
		customerFilterModel.setName("Neuer Filter");
		return new CustomerFilterModelWrapper(customerFilterModel);
	}

	@Override
	protected Collection<ModelObjectFilter<CustomerFilterModel>> fetchFilters() {
		// Uses the same loading and wrapping as CustomerFilterComboBox.fetchFilters. A change to
		// how filters are loaded must be made in both places, or the dialog list and the combo box
		// will show different filters.
		Collection<CustomerFilterModel> filters = getModelEnviroment()
				.getAllCaller().getBaseCaller().fetchAllCustomerFilters();
		List<ModelObjectFilter<CustomerFilterModel>> list = new ArrayList<ModelObjectFilter<CustomerFilterModel>>(
				filters.size());
		for (CustomerFilterModel customerFilterModel : filters) {
			list.add(new CustomerFilterModelWrapper(customerFilterModel));
		}
		return list;
	}

}
