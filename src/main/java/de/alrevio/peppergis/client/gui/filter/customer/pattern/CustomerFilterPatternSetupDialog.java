/*
 * Supplies the generic filter pattern setup dialog with its customer-specific steps: creating a
 * blank setup, loading all stored setups, opening the relation editor for one setup, and
 * duplicating one. Each CustomerFilterPatternSetupModel reaches the generic base class wrapped in
 * a CustomerFilterPatternSetupModelWrapper. The raw model is taken back out with getAttachedObject
 * when the relation dialog is opened or a copy is made. The base class decides when each of these
 * hooks runs.
 */
package de.alrevio.peppergis.client.gui.filter.customer.pattern;

import de.alrevio.peppergis.client.gui.filter.pattern.AbstractFilterPatternSetupDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternSetupModelImpl;
import de.alrevio.peppergis.client.model.filter.CustomerFilterModel;
import de.alrevio.peppergis.client.util.filter.FilterPatternSetupUtil;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.client.util.wrapper.customer.filter.CustomerFilterPatternSetupModelWrapper;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Binds the five type parameters of the generic setup dialog to the customer model types, so every
 * hook below works on customer setups, relations, parameters, filters and area layer relations.
 */
public class CustomerFilterPatternSetupDialog
	extends
		AbstractFilterPatternSetupDialog<
			CustomerFilterPatternSetupModel,
			CustomerFilterPatternRelationModel,
			CustomerFilterPatternParameterModel,
			CustomerFilterModel, 
			CustomerFilterPatternRelationAreaLayerRelationModel
		>
{
	private static final long serialVersionUID = -1945879284691363490L;

	/**
	 * The title comes from the same message key that showSetupDialog later uses as the prefix for
	 * the relation dialog's title.
	 */
	public CustomerFilterPatternSetupDialog(Window parent) {
		super	(	parent, 
					ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.customer.filterPatternSetupTitle")
				);
	}

	@Override
	protected ModelFilterPatternSetup<CustomerFilterPatternSetupModel, CustomerFilterPatternRelationModel, CustomerFilterPatternParameterModel, CustomerFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternSetup() {
        // The new setup starts with the fixed name "Neues Setup". Nothing in this method stores
        // it; it is only wrapped and handed back.
        CustomerFilterPatternSetupModel customerFilterPatternSetupModel = new CustomerFilterPatternSetupModelImpl();
        customerFilterPatternSetupModel.setName("Neues Setup");
        return new CustomerFilterPatternSetupModelWrapper(customerFilterPatternSetupModel);
	}

	@Override
	protected Collection<ModelFilterPatternSetup<CustomerFilterPatternSetupModel, CustomerFilterPatternRelationModel, CustomerFilterPatternParameterModel, CustomerFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel>> fetchSetups(ModelEnviroment modelEnviroment) {
		// Loads every stored customer setup through the base caller of the model environment
		// passed in, not through a field.
		Collection<CustomerFilterPatternSetupModel> customerFilterPatternSetupModels = modelEnviroment.getAllCaller().getBaseCaller().fetchAllCustomerFilterPatternSetups();
		// The list is sized to the fetched collection because it receives exactly one wrapper per
		// model.
		List<ModelFilterPatternSetup<CustomerFilterPatternSetupModel, CustomerFilterPatternRelationModel, CustomerFilterPatternParameterModel, CustomerFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel>> list = 
			new ArrayList<ModelFilterPatternSetup<CustomerFilterPatternSetupModel,CustomerFilterPatternRelationModel,CustomerFilterPatternParameterModel,CustomerFilterModel,CustomerFilterPatternRelationAreaLayerRelationModel>>(customerFilterPatternSetupModels.size());
		// Wrappers follow the iteration order of the fetched collection. An empty collection gives
		// an empty list.
		for(CustomerFilterPatternSetupModel customerFilterPatternSetupModel:customerFilterPatternSetupModels) {
			list.add(new CustomerFilterPatternSetupModelWrapper(customerFilterPatternSetupModel));
		}
		return list;
	}

	@Override
	protected void showSetupDialog(ModelFilterPatternSetup<CustomerFilterPatternSetupModel, CustomerFilterPatternRelationModel, CustomerFilterPatternParameterModel, CustomerFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel> modelFilterPatternSetup, ModelEnviroment modelEnviroment) {
		// The dialog title is the setup title, a space, then the setup name, so a setup named
		// "Neues Setup" shows "<setup title> Neues Setup". The relation dialog receives the
		// unwrapped setup model.
		CustomerFilterPatternRelationDialog customerFilterPatternRelationDialog =
			new CustomerFilterPatternRelationDialog	(	this,
														ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.customer.filterPatternSetupTitle")
														+ " "
														+ modelFilterPatternSetup.getName(),
														modelEnviroment,
														modelFilterPatternSetup.getAttachedObject()
													);
		customerFilterPatternRelationDialog.setVisible(true);
	}

	@Override
	protected ModelFilterPatternSetup<CustomerFilterPatternSetupModel, CustomerFilterPatternRelationModel, CustomerFilterPatternParameterModel, CustomerFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel> duplicateFilterPatternSetup(ModelFilterPatternSetup<CustomerFilterPatternSetupModel, CustomerFilterPatternRelationModel, CustomerFilterPatternParameterModel, CustomerFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel> modelFilterPatternSetup) {
		// The copying is left to FilterPatternSetupUtil. The copy gets its own new wrapper instead
		// of reusing the source's.
		CustomerFilterPatternSetupModel setup = modelFilterPatternSetup.getAttachedObject();
		CustomerFilterPatternSetupModel newSetup = FilterPatternSetupUtil.cloneCustomerFilterPatternSetup(setup);
		return new CustomerFilterPatternSetupModelWrapper(newSetup);
	}
	
}
