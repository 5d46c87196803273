/*
 * Manages the list of letter filter pattern setups by filling the hooks of the generic setup
 * dialog with letter-specific code. fetchSetups loads every stored setup through the environment's
 * letter caller and wraps each one. createNewFilterPatternSetup and duplicateFilterPatternSetup
 * produce new wrapped setups. showSetupDialog opens a LetterFilterPatternRelationDialog on the raw
 * model held in a wrapper, so the relations of that setup can be edited.
 */
package de.alrevio.peppergis.client.gui.filter.letter.pattern;

import de.alrevio.peppergis.client.gui.filter.pattern.AbstractFilterPatternSetupDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternSetupModelImpl;
import de.alrevio.peppergis.client.model.filter.LetterFilterModel;
import de.alrevio.peppergis.client.util.filter.FilterPatternSetupUtil;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.client.util.wrapper.letter.filter.LetterFilterPatternSetupModelWrapper;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LetterFilterPatternSetupDialog
		extends
		AbstractFilterPatternSetupDialog<LetterFilterPatternSetupModel, LetterFilterPatternRelationModel, LetterFilterPatternParameterModel, LetterFilterModel, LetterFilterPatternRelationAreaLayerRelationModel> {
	private static final long serialVersionUID = -1945879284691363490L;

	public LetterFilterPatternSetupDialog(Window parent) {
		// The window title comes from the message resolver under the letter filter pattern setup
		// key; showSetupDialog uses the same key as the prefix of its child dialog's title.
		super(
				parent,
				ModelEnviroment.getMessageResolver().resolveMessage(
						"messages.filter.letter.filterPatternSetupTitle"));
	}

	@Override
	protected ModelFilterPatternSetup<LetterFilterPatternSetupModel, LetterFilterPatternRelationModel, LetterFilterPatternParameterModel, LetterFilterModel, LetterFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternSetup() {
		LetterFilterPatternSetupModel letterFilterPatternSetupModel = new LetterFilterPatternSetupModelImpl();
		// New setups get a fixed literal name instead of a resolved message, so this default does
		// not follow the message resolver's language.
		letterFilterPatternSetupModel.setName("Neues Setup");
		return new LetterFilterPatternSetupModelWrapper(letterFilterPatternSetupModel);
	}

	@Override
	protected Collection<ModelFilterPatternSetup<LetterFilterPatternSetupModel, LetterFilterPatternRelationModel, LetterFilterPatternParameterModel, LetterFilterModel, LetterFilterPatternRelationAreaLayerRelationModel>> fetchSetups(
			ModelEnviroment modelEnviroment) {
		// Setups are fetched fresh through the environment's letter caller each time this hook
		// runs; an empty result gives an empty list.
		Collection<LetterFilterPatternSetupModel> letterFilterPatternSetupModels = modelEnviroment.getAllCaller().getLetterCaller()
				.fetchAllLetterFilterPatternSetups();
		// The list is sized to the fetched count because exactly one wrapper is added for each
		// fetched model, in the collection's iteration order.
		List<ModelFilterPatternSetup<LetterFilterPatternSetupModel, LetterFilterPatternRelationModel, LetterFilterPatternParameterModel, LetterFilterModel, LetterFilterPatternRelationAreaLayerRelationModel>> list = new ArrayList<ModelFilterPatternSetup<LetterFilterPatternSetupModel, LetterFilterPatternRelationModel, LetterFilterPatternParameterModel, LetterFilterModel, LetterFilterPatternRelationAreaLayerRelationModel>>(
				letterFilterPatternSetupModels.size());
		for (LetterFilterPatternSetupModel letterFilterPatternSetupModel : letterFilterPatternSetupModels)
			list.add(new LetterFilterPatternSetupModelWrapper(letterFilterPatternSetupModel));
		return list;
	}

	@Override
	protected void showSetupDialog(
			ModelFilterPatternSetup<LetterFilterPatternSetupModel, LetterFilterPatternRelationModel, LetterFilterPatternParameterModel, LetterFilterModel, LetterFilterPatternRelationAreaLayerRelationModel> modelFilterPatternSetup,
			ModelEnviroment modelEnviroment) {
		// The child dialog's title is the resolved title, a space, then the setup name; for
		// example, a resolved title "T" and name "A" give "T A". This dialog is passed as the
		// child's parent window.
		LetterFilterPatternRelationDialog letterFilterPatternRelationDialog = new LetterFilterPatternRelationDialog(this,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.letter.filterPatternSetupTitle") + " "
						+ modelFilterPatternSetup.getName(), modelEnviroment,
				modelFilterPatternSetup.getAttachedObject());
		letterFilterPatternRelationDialog.setVisible(true);		
	}

	@Override
	protected ModelFilterPatternSetup<LetterFilterPatternSetupModel, LetterFilterPatternRelationModel, LetterFilterPatternParameterModel, LetterFilterModel, LetterFilterPatternRelationAreaLayerRelationModel> duplicateFilterPatternSetup(
			ModelFilterPatternSetup<LetterFilterPatternSetupModel, LetterFilterPatternRelationModel, LetterFilterPatternParameterModel, LetterFilterModel, LetterFilterPatternRelationAreaLayerRelationModel> modelFilterPatternSetup) {
		LetterFilterPatternSetupModel letterFilterPatternSetupModel = modelFilterPatternSetup.getAttachedObject();
		// The copy is made by FilterPatternSetupUtil.cloneLetterFilterPatternSetup, and only the
		// returned clone is wrapped, so the returned wrapper holds a different model object from
		// the argument.
		LetterFilterPatternSetupModel clonedLetterFilterPatternSetupModel = FilterPatternSetupUtil.cloneLetterFilterPatternSetup(letterFilterPatternSetupModel);
		return new LetterFilterPatternSetupModelWrapper(clonedLetterFilterPatternSetupModel);
	}

}
