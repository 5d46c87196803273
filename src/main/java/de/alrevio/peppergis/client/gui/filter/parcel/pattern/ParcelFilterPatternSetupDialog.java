/*
 * Parcel-specific hooks for the generic filter pattern setup dialog: creating an empty setup,
 * loading all stored parcel setups, opening the relation editor for one setup, and duplicating a
 * setup. The base dialog deals only in ModelFilterPatternSetup values, so each hook that returns a
 * setup wraps a ParcelFilterPatternSetupModel in a ParcelFilterPatternSetupModelWrapper. Hooks
 * that take a setup reach the underlying model through getAttachedObject.
 */
package de.alrevio.peppergis.client.gui.filter.parcel.pattern;

import de.alrevio.peppergis.client.gui.filter.pattern.AbstractFilterPatternSetupDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.filter.ParcelFilterModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternSetupModelImpl;
import de.alrevio.peppergis.client.util.filter.FilterPatternSetupUtil;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.client.util.wrapper.parcel.filter.ParcelFilterPatternSetupModelWrapper;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ParcelFilterPatternSetupDialog
		extends
		AbstractFilterPatternSetupDialog<ParcelFilterPatternSetupModel, ParcelFilterPatternRelationModel, ParcelFilterPatternParameterModel, ParcelFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel> {

	private static final long serialVersionUID = -1945879284691363490L;

	public ParcelFilterPatternSetupDialog(Window parent) {
		// The title comes from a message key. showSetupDialog reuses the same key for the relation
		// dialog's title, with the setup name appended.
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.filter.parcel.filterPatternSetupTitle"));
	}

	@Override
	protected ModelFilterPatternSetup<ParcelFilterPatternSetupModel, ParcelFilterPatternRelationModel, ParcelFilterPatternParameterModel, ParcelFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternSetup() {
		// A fresh, unsaved model implementation is wrapped so the base dialog can treat it like a
		// fetched setup.
		ParcelFilterPatternSetupModel parcelFilterPatternSetupModel = new ParcelFilterPatternSetupModelImpl();
		return new ParcelFilterPatternSetupModelWrapper(
				parcelFilterPatternSetupModel);
	}

	@Override
	protected Collection<ModelFilterPatternSetup<ParcelFilterPatternSetupModel, ParcelFilterPatternRelationModel, ParcelFilterPatternParameterModel, ParcelFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel>> fetchSetups(
			ModelEnviroment modelEnviroment) {
		// Parcel setups are loaded through the street-net caller of the shared caller set, as the
		// whole collection in one call.
		Collection<ParcelFilterPatternSetupModel> parcelFilterPatternSetupModels = modelEnviroment
				.getAllCaller().getStreetNetCaller()
				.fetchAllParcelFilterPatternSetups();
		// The list is presized to the fetched count. The loop adds exactly one wrapper per model,
		// in the collection's iteration order, so an empty fetch yields an empty list.
		List<ModelFilterPatternSetup<ParcelFilterPatternSetupModel, ParcelFilterPatternRelationModel, ParcelFilterPatternParameterModel, ParcelFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel>> list = new ArrayList<ModelFilterPatternSetup<ParcelFilterPatternSetupModel, ParcelFilterPatternRelationModel, ParcelFilterPatternParameterModel, ParcelFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel>>(
				parcelFilterPatternSetupModels.size());
		for (ParcelFilterPatternSetupModel parcelFilterPatternSetupModel : parcelFilterPatternSetupModels) {
			list.add(new ParcelFilterPatternSetupModelWrapper(
					parcelFilterPatternSetupModel));
		}
		return list;
	}

	@Override
	protected void showSetupDialog(
			ModelFilterPatternSetup<ParcelFilterPatternSetupModel, ParcelFilterPatternRelationModel, ParcelFilterPatternParameterModel, ParcelFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel> modelFilterPatternSetup,
			ModelEnviroment modelEnviroment) {
		// The relation editor is parented to this dialog. Its title is the resolved setup title, a
		// space and the setup's name. It receives the unwrapped model rather than the wrapper.
		ParcelFilterPatternRelationDialog parcelFilterPatternRelationDialog = new ParcelFilterPatternRelationDialog(
				this, ModelEnviroment
						.getMessageResolver()
						.resolveMessage(
								"messages.filter.parcel.filterPatternSetupTitle")
						+ " " + modelFilterPatternSetup.getName(),
				modelEnviroment, modelFilterPatternSetup.getAttachedObject());
		parcelFilterPatternRelationDialog.setVisible(true);
	}

	@Override
	protected ModelFilterPatternSetup<ParcelFilterPatternSetupModel, ParcelFilterPatternRelationModel, ParcelFilterPatternParameterModel, ParcelFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel> duplicateFilterPatternSetup(
			ModelFilterPatternSetup<ParcelFilterPatternSetupModel, ParcelFilterPatternRelationModel, ParcelFilterPatternParameterModel, ParcelFilterModel, ParcelFilterPatternRelationAreaLayerRelationModel> modelFilterPatternSetup) {
		ParcelFilterPatternSetupModel setup = modelFilterPatternSetup
				.getAttachedObject();

		// The copy is built from the unwrapped model by FilterPatternSetupUtil.
		ParcelFilterPatternSetupModel newSetup = FilterPatternSetupUtil
				.cloneParcelFilterPatternSetup(setup);

		// The copy gets a new wrapper, so the returned setup is a different object from the one
		// passed in.
		return new ParcelFilterPatternSetupModelWrapper(newSetup);
	}

}
