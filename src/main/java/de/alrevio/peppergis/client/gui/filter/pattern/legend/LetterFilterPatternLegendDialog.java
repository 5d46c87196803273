/*
 * Letter variant of the legend dialog: it binds the six type parameters to the letter filter
 * pattern models and takes its title from the "messages.filter.letter.legend" message with the
 * given extension. It passes true for markable, so the legend shows check boxes, and selecting
 * area filters fills the dialog's selection sets.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.legend;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.LetterFilterModel;

import java.awt.Window;

import javax.swing.JInternalFrame;

public class LetterFilterPatternLegendDialog extends FilterPatternLegendDialog<LetterFilterPatternRelationModel, LetterFilterPatternSetupModel, LetterFilterPatternParameterModel,
		LetterFilterModel, AttributeValueFilterModel, LetterFilterPatternRelationAreaLayerRelationModel> {

	private static final long serialVersionUID = -8676313600294607234L;

	public LetterFilterPatternLegendDialog(Window parent, String titleExtension, JInternalFrame parentIntenalFrame) {
		// The title extension is inserted into the resolved message; a null internal frame means
		// the dialog does not follow any frame's activation.
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.letter.legend", titleExtension), true, parentIntenalFrame);
	}

}
