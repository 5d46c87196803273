/*
 * Menu action that, when triggered, passes one letter filter pattern setup, which may be null, to
 * the base layer editor panel. Its label is the setup's name, or the resolved "no filter setup"
 * message for letters.
 */
package de.alrevio.peppergis.simplebasearea.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.LetterFilterPatternSetupModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SetLetterFilterPatternRendererAction extends AbstractAction {
	private static final long serialVersionUID = -6013208559209610519L;
	
	private BaseLayerEditorPanel baseLayerEditorPanel;
	private LetterFilterPatternSetupModel letterFilterPatternSetupModel;
	
	public SetLetterFilterPatternRendererAction(
			BaseLayerEditorPanel baseLayerEditorPanel,
			LetterFilterPatternSetupModel letterFilterPatternSetupModel) {
		super(letterFilterPatternSetupModel == null ? ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.letter.noFilterSetup") : letterFilterPatternSetupModel.getName());
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		this.letterFilterPatternSetupModel = letterFilterPatternSetupModel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Null is passed on as it is; this action clears no selected filters and closes no legend
		// dialog.
		baseLayerEditorPanel.setLetterFilterPatternRendererSetup(letterFilterPatternSetupModel);
	}
}
