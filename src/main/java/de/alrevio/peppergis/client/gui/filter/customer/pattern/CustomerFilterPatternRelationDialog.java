/*
 * Dialog for editing the relations of a customer filter pattern setup, specialising the generic
 * relation dialog to the customer model types. The constructor wraps the raw setup model in a
 * CustomerFilterPatternSetupModelWrapper before passing it on. createFilterPatternRelationPane
 * then supplies a CustomerFilterPatternRelationPane as the editing pane, and all renderer,
 * parameter and layer-relation handling lives in that pane.
 */
package de.alrevio.peppergis.client.gui.filter.customer.pattern;

import de.alrevio.peppergis.client.gui.filter.pattern.AbstractFilterPatternRelationDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.AbstractFilterPatternRelationPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.CustomerFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.CustomerFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.client.util.wrapper.customer.filter.CustomerFilterPatternSetupModelWrapper;

import java.awt.Window;

public class CustomerFilterPatternRelationDialog
		extends
		AbstractFilterPatternRelationDialog<CustomerFilterPatternRelationModel, CustomerFilterPatternSetupModel, CustomerFilterPatternParameterModel, CustomerFilterModel, AttributeValueFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel> {
	private static final long serialVersionUID = 8711591457479301097L;

	/**
	 * Callers pass the unwrapped setup model and the wrapper is created here. The superclass and
	 * the pane therefore see only the ModelFilterPatternSetup view of it, and edits made through
	 * the wrapper reach the model the caller holds.
	 */
	public CustomerFilterPatternRelationDialog(Window parent, String title,
			ModelEnviroment modelEnviroment,
			CustomerFilterPatternSetupModel customerFilterPatternSetupModel) {
		super(parent, title, modelEnviroment,
				new CustomerFilterPatternSetupModelWrapper(
						customerFilterPatternSetupModel));
	}

	/**
	 * Passes the parent, environment and wrapped setup straight to the customer pane. Its six type
	 * arguments must match the dialog's own, in the same order, or the override will not compile.
	 */
	@Override
	protected AbstractFilterPatternRelationPane<CustomerFilterPatternRelationModel, CustomerFilterPatternSetupModel, CustomerFilterPatternParameterModel, CustomerFilterModel, AttributeValueFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel> createFilterPatternRelationPane(
			Window parent,
			ModelEnviroment modelEnviroment,
			ModelFilterPatternSetup<CustomerFilterPatternSetupModel, CustomerFilterPatternRelationModel, CustomerFilterPatternParameterModel, CustomerFilterModel, CustomerFilterPatternRelationAreaLayerRelationModel> modelFilterPatternSetup) {
		return new CustomerFilterPatternRelationPane(parent, modelEnviroment,
				modelFilterPatternSetup);
	}

}
