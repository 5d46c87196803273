/*
 * Manages the list of POI filter pattern setups on top of the generic setup dialog. It loads the
 * setups from the base caller of the model environment and wraps each one in a
 * PoiFilterPatternSetupModelWrapper. It also creates new setups with a preset name and duplicates
 * a setup through FilterPatternSetupUtil. Editing a setup opens a PoiFilterPatternRelationDialog
 * on the unwrapped model, with this dialog as parent.
 */
package de.alrevio.peppergis.client.gui.filter.poi.pattern;

import de.alrevio.peppergis.client.gui.filter.pattern.AbstractFilterPatternSetupDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternSetupModelImpl;
import de.alrevio.peppergis.client.model.filter.PoiFilterModel;
import de.alrevio.peppergis.client.util.filter.FilterPatternSetupUtil;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.client.util.wrapper.poi.filter.PoiFilterPatternSetupModelWrapper;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PoiFilterPatternSetupDialog
		extends
		AbstractFilterPatternSetupDialog<PoiFilterPatternSetupModel, PoiFilterPatternRelationModel, PoiFilterPatternParameterModel, PoiFilterModel, PoiFilterPatternRelationAreaLayerRelationModel> {

	/**
	 * Fixed stream version for Java serialization of this dialog class.
	 */
	private static final long serialVersionUID = -1945879284691363490L;

	public PoiFilterPatternSetupDialog(final Window parent) {
		// The title comes from the message key that showSetupDialog also uses as the prefix of the
		// relation dialog title.
		super(
				parent,
				ModelEnviroment
						.getMessageResolver()
						.resolveMessage(
								"messages.filter.poi.filterPatternSetupTitle"));
	}

	@Override
	protected ModelFilterPatternSetup<PoiFilterPatternSetupModel, PoiFilterPatternRelationModel, PoiFilterPatternParameterModel, PoiFilterModel, PoiFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternSetup() {
		final PoiFilterPatternSetupModel poiFilterPatternSetupModel = new PoiFilterPatternSetupModelImpl();
		// Every new setup starts with the same fixed name, so several unsaved new setups can carry
		// identical names.
		poiFilterPatternSetupModel.setName("Neues Setup");
		return new PoiFilterPatternSetupModelWrapper(poiFilterPatternSetupModel);
	}

	@Override
	protected Collection<ModelFilterPatternSetup<PoiFilterPatternSetupModel, PoiFilterPatternRelationModel, PoiFilterPatternParameterModel, PoiFilterModel, PoiFilterPatternRelationAreaLayerRelationModel>> fetchSetups(
			final ModelEnviroment modelEnviroment) {
		// The models come straight from the base caller. Each is wrapped one to one, keeping the
		// iteration order, and an empty result gives an empty list.
		final Collection<PoiFilterPatternSetupModel> poiFilterPatternSetupModels = modelEnviroment
				.getAllCaller().getBaseCaller().fetchAllPoiFilterPatternSetups();
		// The list is presized to the model count, since exactly one wrapper is added per model.
		final List<ModelFilterPatternSetup<PoiFilterPatternSetupModel, PoiFilterPatternRelationModel, PoiFilterPatternParameterModel, PoiFilterModel, PoiFilterPatternRelationAreaLayerRelationModel>> list = new ArrayList<ModelFilterPatternSetup<PoiFilterPatternSetupModel, PoiFilterPatternRelationModel, PoiFilterPatternParameterModel, PoiFilterModel, PoiFilterPatternRelationAreaLayerRelationModel>>(
				poiFilterPatternSetupModels.size());
		for (final PoiFilterPatternSetupModel poiFilterPatternSetupModel : poiFilterPatternSetupModels) {
			list.add(new PoiFilterPatternSetupModelWrapper(
					poiFilterPatternSetupModel));
		}
		return list;
	}

	@Override
	protected void showSetupDialog(
			final ModelFilterPatternSetup<PoiFilterPatternSetupModel, PoiFilterPatternRelationModel, PoiFilterPatternParameterModel, PoiFilterModel, PoiFilterPatternRelationAreaLayerRelationModel> modelFilterPatternSetup,
			final ModelEnviroment modelEnviroment) {
		// The title is the resolved message followed by a space and the setup name. For a resolved
		// text T and a setup named Shops it reads "T Shops".
		final PoiFilterPatternRelationDialog poiFilterPatternRelationDialog = new PoiFilterPatternRelationDialog(
				this,
				ModelEnviroment
						.getMessageResolver()
						.resolveMessage(
								"messages.filter.poi.filterPatternSetupTitle")
						+ " " + modelFilterPatternSetup.getName(),
				modelEnviroment, modelFilterPatternSetup.getAttachedObject());
		poiFilterPatternRelationDialog.setVisible(true);

	}

	@Override
	protected ModelFilterPatternSetup<PoiFilterPatternSetupModel, PoiFilterPatternRelationModel, PoiFilterPatternParameterModel, PoiFilterModel, PoiFilterPatternRelationAreaLayerRelationModel> duplicateFilterPatternSetup(
			final ModelFilterPatternSetup<PoiFilterPatternSetupModel, PoiFilterPatternRelationModel, PoiFilterPatternParameterModel, PoiFilterModel, PoiFilterPatternRelationAreaLayerRelationModel> modelFilterPatternSetup) {
		// Unwraps, clones with FilterPatternSetupUtil, then wraps the clone in a new wrapper. The
		// returned wrapper is therefore distinct from the one passed in.
		final PoiFilterPatternSetupModel setup = modelFilterPatternSetup
				.getAttachedObject();
		final PoiFilterPatternSetupModel newSetup = FilterPatternSetupUtil
				.clonePoiFilterPatternSetup(setup);
		return new PoiFilterPatternSetupModelWrapper(newSetup);
	}
}
