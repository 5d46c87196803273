/*
 * Clears the marked letters of the letter renderer through the inherited clear-point handling,
 * then reports an empty letter selection to the editor panel.
 */
package de.alrevio.peppergis.simplebasearea.action.letter;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.AbstractClearPointSelectionAction;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

/**
 * Action for clearing the letter selection.
 */
public class ClearLetterSelectionAction extends AbstractClearPointSelectionAction {
	private static final long serialVersionUID = -6249367029919426238L;

	private BaseLayerEditorPanel baseLayerEditorPanel;
	
	/**
	 * Construct.
	 * @param baseLayerEditorPanel base layer editor panel
	 */
	public ClearLetterSelectionAction(BaseLayerEditorPanel baseLayerEditorPanel) {
		// The label is resolved from the message key, and the renderer handed to the superclass
		// constructor is the panel's letter renderer rather than any other layer's.
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.clearLetterSelection"), baseLayerEditorPanel.getLetterFilterableMarkerRenderer());
		this.baseLayerEditorPanel = baseLayerEditorPanel;	 
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The inherited handling runs first, and the panel update follows it.
		super.actionPerformed(e);
		
		List<Model> emptyList = Collections.emptyList();
		// An immutable empty list tagged LETTERRENDERER tells the panel that no letters remain
		// marked; the panel must not try to add to this list.
		baseLayerEditorPanel.updatePanelAfterMark(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.LETTERRENDERER, emptyList);		
	}
}
