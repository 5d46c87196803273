/*
 * Clears every marked subscription point through the inherited clear action, which is bound to the
 * panel's subscription renderer. It then tells the editor panel that the subscription selection is
 * now empty, so that panel state built on the selection can refresh.
 */
package de.alrevio.peppergis.simplebasearea.action.subscription;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.AbstractClearPointSelectionAction;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

public class ClearSubscriptionSelectionAction extends
		AbstractClearPointSelectionAction {

	private static final long serialVersionUID = 7431901925898973514L;

	private BaseLayerEditorPanel baseLayerEditorPanel;

	public ClearSubscriptionSelectionAction(
			BaseLayerEditorPanel baseLayerEditorPanel) {
		super(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.area.clearSubscriptionSelection"), baseLayerEditorPanel
				.getSubscriptionAllRenderer());
		this.baseLayerEditorPanel = baseLayerEditorPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The superclass clears the marks before the panel is updated, so the update reflects the
		// cleared state.
		super.actionPerformed(e);
		// An immutable empty list is enough here, because no subscription stays marked after
		// clearing.
		List<Model> emptyList = Collections.emptyList();
		baseLayerEditorPanel
				.updatePanelAfterMark(
						AbstractFilterableMarkerNavigatorRenderer.RenderObjectType.SUBSCRIPTIONRENDERER,
						emptyList);
	}

}
