/*
 * Binds the generic filter pattern relation dialog to the letter filter model types, so that one
 * letter filter pattern setup can be edited. The constructor hands the setup to the base dialog
 * inside a wrapper, and the overridden factory method supplies the letter-specific relation pane
 * that the base dialog works with.
 */
package de.alrevio.peppergis.client.gui.filter.letter.pattern;

import de.alrevio.peppergis.client.gui.filter.pattern.AbstractFilterPatternRelationDialog;
import de.alrevio.peppergis.client.gui.filter.pattern.AbstractFilterPatternRelationPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.LetterFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.client.util.wrapper.letter.filter.LetterFilterPatternSetupModelWrapper;

import java.awt.Window;

public class LetterFilterPatternRelationDialog
		extends
		AbstractFilterPatternRelationDialog<LetterFilterPatternRelationModel, LetterFilterPatternSetupModel, LetterFilterPatternParameterModel, LetterFilterModel, AttributeValueFilterModel, LetterFilterPatternRelationAreaLayerRelationModel> {

	private static final long serialVersionUID = 8711591457479301097L;

	public LetterFilterPatternRelationDialog(Window parent, String title,
			ModelEnviroment modelEnviroment,
			LetterFilterPatternSetupModel letterFilterPatternSetupModel) {
		// The raw setup model is wrapped before it reaches the base constructor, because the base
		// class takes the generic ModelFilterPatternSetup form rather than the letter model
		// itself.
		super(parent, title, modelEnviroment, new LetterFilterPatternSetupModelWrapper(
				letterFilterPatternSetupModel));
	}

	@Override
	protected AbstractFilterPatternRelationPane<LetterFilterPatternRelationModel, LetterFilterPatternSetupModel, LetterFilterPatternParameterModel, LetterFilterModel, AttributeValueFilterModel, LetterFilterPatternRelationAreaLayerRelationModel> createFilterPatternRelationPane(
			Window parent,
			ModelEnviroment modelEnviroment,
			ModelFilterPatternSetup<LetterFilterPatternSetupModel, LetterFilterPatternRelationModel, LetterFilterPatternParameterModel, LetterFilterModel, LetterFilterPatternRelationAreaLayerRelationModel> modelFilterPatternSetup) {
		// Override hook declared by the base dialog; it passes the parent window, environment and
		// wrapped setup unchanged to the letter relation pane.
		return new LetterFilterPatternRelationPane(parent, modelEnviroment, modelFilterPatternSetup);
	}

}
