package de.alrevio.peppergis.simplebasearea.action.letter;

import de.alrevio.peppergis.client.gui.letter.LetterFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.util.model.letter.LetterLocationObject;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Action that removes letter models from the marked letters of the letter renderer.
 */
public class RemoveLetterSelectionAction extends AbstractAction {
	private static final long serialVersionUID = 7936946197588927488L;
	
	private BaseLayerEditorPanel baseLayerEditorPanel;
	/**
	 * Held as passed in; the letters to unmark are read when the action runs.
	 */
	private Collection<LetterModel> letters;
	
	
	/**
	 * Construct.
	 * @param baseLayerEditorPanel base layer editor panel
	 * @param letters letters
	 * @param messageKey message key
	 * @param messageArgs message arguments
	 */
	public RemoveLetterSelectionAction(BaseLayerEditorPanel baseLayerEditorPanel,
			Collection<LetterModel> letters, String messageKey, Serializable ... messageArgs) {
		super(ModelEnviroment.getMessageResolver().resolveMessage(messageKey,messageArgs));
		
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		this.letters = letters;
	}
	
	/**
	 * Construct.
	 * @param baseLayerEditorPanel base layer editor panel
	 * @param letter letter
	 * @param messageKey message key
	 * @param messageArgs message arguments
	 */
	public RemoveLetterSelectionAction(BaseLayerEditorPanel baseLayerEditorPanel,
			LetterModel letter, String messageKey, Serializable ... messageArgs) {
		// A single letter is wrapped in an immutable one-element list.
		this(baseLayerEditorPanel, Collections.singletonList(letter),messageKey,messageArgs);
	}

	/**
	 * Construct.
	 * @param baseLayerEditorPanel base layer editor panel
	 * @param letters letters
	 */
	public RemoveLetterSelectionAction(BaseLayerEditorPanel baseLayerEditorPanel, Collection<LetterModel> letters) {
		// Without a message key, the action uses the default clear-mark label and no message
		// arguments.
		this(baseLayerEditorPanel, letters,"messages.area.clearMark");
	}

	/**
	 * Construct.
	 * @param baseLayerEditorPanel base layer editor panel
	 * @param letter letter
	 */
	public RemoveLetterSelectionAction(BaseLayerEditorPanel baseLayerEditorPanel, LetterModel letter) {
		this(baseLayerEditorPanel,letter,"messages.area.clearMark");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		LetterFilterableMarkerRenderer letterRenderer = baseLayerEditorPanel.getLetterFilterableMarkerRenderer();
		
		// Only the given letters are unmarked; other marked letters stay.
		letterRenderer.removeMarkedLetters(letters);
		
		// The panel is given the full set still marked after the removal, not the removed letters.
		Collection<LetterLocationObject> markedObjects = letterRenderer.getMarkedObjects();
		// Sized for one letter model per remaining marked location object.
		List<LetterModel> markedLetters = new ArrayList<LetterModel>(markedObjects.size());
		
		for (LetterLocationObject letterLocationObject : markedObjects) {
			markedLetters.add(letterLocationObject.getModel());
		}
		
		baseLayerEditorPanel.updatePanelAfterMark(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.LETTERRENDERER, markedLetters);
	}
 
}
