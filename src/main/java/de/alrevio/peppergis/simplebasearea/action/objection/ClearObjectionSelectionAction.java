/*
 * Clears the marked objections in the editor panel. The inherited clearing runs first, on the
 * renderer handed to the superclass. Then the panel's objection renderer drops its marks, and the
 * panel is told, through an empty list, that nothing is marked for the objection renderer type.
 */
package de.alrevio.peppergis.simplebasearea.action.objection;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.AbstractClearPointSelectionAction;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

public class ClearObjectionSelectionAction extends AbstractClearPointSelectionAction {

	private static final long serialVersionUID = 7431901925898973514L;
	
	private BaseLayerEditorPanel baseLayerEditorPanel;
	
	public ClearObjectionSelectionAction(BaseLayerEditorPanel baseLayerEditorPanel) {
		// The superclass receives the panel's subscription renderer, not the objection renderer.
		// The objection renderer is cleared separately in actionPerformed.
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.clearObjectionSelection" ), baseLayerEditorPanel.getSubscriptionAllRenderer());
		this.baseLayerEditorPanel = baseLayerEditorPanel;
	}	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		baseLayerEditorPanel.getObjectionRenderer().clearMarked();
		// Collections.EMPTY_LIST is raw, so assigning it to List<Model> needs the unchecked
		// suppression. The list is immutable.
		@SuppressWarnings("unchecked")
        List<Model> emptyList = Collections.EMPTY_LIST;
		baseLayerEditorPanel.updatePanelAfterMark( AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.OBJECTIONRENDERER, emptyList);
	}
}
