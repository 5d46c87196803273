/*
 * Area version of the dialog that manages filter pattern setups. It loads all area setups through
 * the model environment's area caller, creates new ones with a default name and distribution order
 * off, and duplicates them through FilterPatternSetupUtil. To edit the relations of a chosen setup
 * it opens an AreaFilterPatternRelationDialog. Every setup handed to the generic dialog is wrapped
 * in an AreaFilterPatternSetupModelWrapper.
 */
package de.alrevio.peppergis.simplebasearea.gui.filter.pattern;

import de.alrevio.peppergis.client.gui.filter.pattern.AbstractFilterPatternSetupDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternSetupModelImpl;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.util.filter.FilterPatternSetupUtil;
import de.alrevio.peppergis.client.util.wrapper.area.filter.AreaFilterPatternSetupModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AreaFilterPatternSetupDialog
		extends
		AbstractFilterPatternSetupDialog<AreaFilterPatternSetupModel, AreaFilterPatternRelationModel, AreaFilterPatternParameterModel, AreaFilterModel, AreaFilterPatternRelationAreaLayerRelationModel> {

	private static final long serialVersionUID = -3463113927173006014L;

	public AreaFilterPatternSetupDialog(Window parent) {
		// The title comes from the message resolver; showSetupDialog reuses the same key and
		// appends the setup name.
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.area.filterPatternSetupTitle"));
	}

	@Override
	protected ModelFilterPatternSetup<AreaFilterPatternSetupModel, AreaFilterPatternRelationModel, AreaFilterPatternParameterModel, AreaFilterModel, AreaFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternSetup() {
		AreaFilterPatternSetupModel areaFilterPatternSetupModel = new AreaFilterPatternSetupModelImpl();
		// New setups get the resolved default name, and this method does not make it unique, so
		// several new setups can share it.
		areaFilterPatternSetupModel.setName(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.area.newSetup"));
		// The flag is explicitly false rather than null, matching the unchecked state the relation
		// pane shows for a new setup.
		areaFilterPatternSetupModel.setDistributionOrderActive(Boolean.FALSE);
		return new AreaFilterPatternSetupModelWrapper(areaFilterPatternSetupModel);
	}

	@Override
	protected void showSetupDialog(
			ModelFilterPatternSetup<AreaFilterPatternSetupModel, AreaFilterPatternRelationModel, AreaFilterPatternParameterModel, AreaFilterModel, AreaFilterPatternRelationAreaLayerRelationModel> modelFilterPatternSetup,
			ModelEnviroment modelEnviroment) {
		// The relation dialog receives the raw attached model rather than this wrapper and builds
		// its own wrapper around it; this dialog is its parent window.
		AreaFilterPatternRelationDialog areaFilterPatternRelationDialog = new AreaFilterPatternRelationDialog(this,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.area.filterPatternSetupTitle") + " " + modelFilterPatternSetup.getName(),
				modelEnviroment, modelFilterPatternSetup.getAttachedObject());
		areaFilterPatternRelationDialog.setVisible(true);
	}

	@Override
	protected Collection<ModelFilterPatternSetup<AreaFilterPatternSetupModel, AreaFilterPatternRelationModel, AreaFilterPatternParameterModel, AreaFilterModel, AreaFilterPatternRelationAreaLayerRelationModel>> fetchSetups(
			ModelEnviroment modelEnviroment) {
		// One call fetches every area setup, and the result is used as returned, with no
		// filtering.
		Collection<AreaFilterPatternSetupModel> areaFilterPatternSetupModels = modelEnviroment.getAllCaller().getAreaCaller().fetchAllAreaFilterPatternSetupModels();

		// The list is sized to the fetched count. An empty collection gives an empty list, and the
		// order follows the fetched collection's iteration order.
		List<ModelFilterPatternSetup<AreaFilterPatternSetupModel, AreaFilterPatternRelationModel, AreaFilterPatternParameterModel, AreaFilterModel, AreaFilterPatternRelationAreaLayerRelationModel>> list = new ArrayList<ModelFilterPatternSetup<AreaFilterPatternSetupModel, AreaFilterPatternRelationModel, AreaFilterPatternParameterModel, AreaFilterModel, AreaFilterPatternRelationAreaLayerRelationModel>>(
				areaFilterPatternSetupModels.size());
		for (AreaFilterPatternSetupModel areaFilterPatternSetupModel : areaFilterPatternSetupModels) {
			list.add(new AreaFilterPatternSetupModelWrapper(areaFilterPatternSetupModel));
		}
		return list;
	}

	@Override
	protected ModelFilterPatternSetup<AreaFilterPatternSetupModel, AreaFilterPatternRelationModel, AreaFilterPatternParameterModel, AreaFilterModel, AreaFilterPatternRelationAreaLayerRelationModel> duplicateFilterPatternSetup(
			ModelFilterPatternSetup<AreaFilterPatternSetupModel, AreaFilterPatternRelationModel, AreaFilterPatternParameterModel, AreaFilterModel, AreaFilterPatternRelationAreaLayerRelationModel> modelFilterPatternSetup) {
		AreaFilterPatternSetupModel setup = modelFilterPatternSetup.getAttachedObject();
		// The copy comes from FilterPatternSetupUtil and is wrapped anew, so the duplicate gets a
		// separate wrapper from the one passed in.
		AreaFilterPatternSetupModel newSetup = FilterPatternSetupUtil.cloneAreaFilterPatternSetup(setup);
		return new AreaFilterPatternSetupModelWrapper(newSetup);
	}
}
