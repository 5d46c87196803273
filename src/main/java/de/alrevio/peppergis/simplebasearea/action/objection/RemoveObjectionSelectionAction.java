/*
 * Unmarks a fixed set of objections in the panel's objection renderer and then reports the
 * objections still marked back to the panel. The collection is captured when the action is built,
 * so a given instance always removes the same objections. The four constructors chain down to the
 * first. The two that take no message key use "messages.area.clearMark" with no arguments as the
 * action name.
 */
package de.alrevio.peppergis.simplebasearea.action.objection;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.objection.ObjectionRenderer;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.util.model.objection.ObjectionLocationObject;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;

public class RemoveObjectionSelectionAction extends AbstractAction {

	private static final long serialVersionUID = 7936946197588927488L;

	private BaseLayerEditorPanel baseLayerEditorPanel;
	
	/**
	 * Objections to unmark, held as passed in, or as a one-element list when built from a single
	 * objection.
	 */
	private Collection<ObjectionModel> objections;
	
	public RemoveObjectionSelectionAction(BaseLayerEditorPanel baseLayerEditorPanel, Collection<ObjectionModel> objections, String messageKey, Serializable ... messageArgs) {
		// The action name is resolved from the key, with the varargs filled into the message.
		super(ModelEnviroment.getMessageResolver().resolveMessage(messageKey, messageArgs));
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		this.objections = objections;
	}
	
	public RemoveObjectionSelectionAction(BaseLayerEditorPanel baseLayerEditorPanel, ObjectionModel objection, String messageKey, Serializable ... messageArgs) {
		this(baseLayerEditorPanel, Collections.singletonList(objection) , messageKey, messageArgs);
	}
	
	public RemoveObjectionSelectionAction(BaseLayerEditorPanel baseLayerEditorPanel, Collection<ObjectionModel> objections) {
		this(baseLayerEditorPanel, objections, "messages.area.clearMark" );
	}

	public RemoveObjectionSelectionAction(BaseLayerEditorPanel baseLayerEditorPanel, ObjectionModel objection) {
		this(baseLayerEditorPanel, objection, "messages.area.clearMark" );
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		ObjectionRenderer objectionRenderer = baseLayerEditorPanel.getObjectionRenderer();
		
		// Removal must come before the marks are read, so the list sent to the panel excludes the
		// removed objections.
		objectionRenderer.removeMarkedObjections(objections);
		
		Collection<ObjectionLocationObject> markedObjects = objectionRenderer.getMarkedObjects();
		// Converts the remaining marks into models. For example, with four marked and one removed,
		// the panel receives the other three; with none left it receives an empty list.
		List<ObjectionModel> markedObjections = new ArrayList<ObjectionModel>(markedObjects.size());
		for (ObjectionLocationObject objectionLocationObject : markedObjects) {
			markedObjections.add(objectionLocationObject.getModel());
		}
		baseLayerEditorPanel.updatePanelAfterMark( AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.OBJECTIONRENDERER, markedObjections);
	}

}
