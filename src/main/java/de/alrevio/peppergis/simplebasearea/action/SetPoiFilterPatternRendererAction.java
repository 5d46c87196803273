/*
 * Swing action that hands one POI filter pattern setup, or null, to the base layer editor panel
 * when fired. Its label is the setup's name, or a localized no-filter text when the setup is null.
 */
package de.alrevio.peppergis.simplebasearea.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternSetupModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SetPoiFilterPatternRendererAction extends AbstractAction {

	private static final long serialVersionUID = -6013208559209610519L;

	private BaseLayerEditorPanel baseLayerEditorPanel;
	private PoiFilterPatternSetupModel subscriptionFilterPatternSetupModel;

	public SetPoiFilterPatternRendererAction(
			BaseLayerEditorPanel baseLayerEditorPanel,
			PoiFilterPatternSetupModel subscriptionFilterPatternSetupModel) {
		// A null setup is accepted: the label falls back to the resolved message
		// messages.filter.poi.noFilterSetup instead of calling getName.
		super(
				subscriptionFilterPatternSetupModel == null ? ModelEnviroment
						.getMessageResolver()
						.resolveMessage("messages.filter.poi.noFilterSetup")
						: subscriptionFilterPatternSetupModel.getName());
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		this.subscriptionFilterPatternSetupModel = subscriptionFilterPatternSetupModel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Every trigger passes the same stored setup again, including null for the no-filter
		// entry.
		baseLayerEditorPanel
				.setPoiFilterPatternRendererSetup(subscriptionFilterPatternSetupModel);
	}
}
