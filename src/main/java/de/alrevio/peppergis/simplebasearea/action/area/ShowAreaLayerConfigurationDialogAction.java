/*
 * Action labelled with the resolved "messages.area.rendering" message that opens the area layer
 * configuration dialog for a base layer editor panel. After the dialog's OK handling it refreshes
 * the panel's renderers so the new settings show on the layer.
 */
package de.alrevio.peppergis.simplebasearea.action.area;

import de.alrevio.peppergis.client.action.area.SimpleAreaLayerConfigurationDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowAreaLayerConfigurationDialogAction extends AbstractAction {

	private static final long serialVersionUID = -3193913209981113965L;

	private BaseLayerEditorPanel baseLayerEditorPanel;
	
	public ShowAreaLayerConfigurationDialogAction(BaseLayerEditorPanel baseLayerEditorPanel) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.rendering"));
		this.baseLayerEditorPanel = baseLayerEditorPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		SimpleAreaLayerConfigurationDialog simpleAreaLayerConfigurationDialog = new SimpleAreaLayerConfigurationDialog(baseLayerEditorPanel, baseLayerEditorPanel.getModelEnviroment()) {
			private static final long serialVersionUID = -9112006520564694521L;
			// super.doAfterOk runs first, so the dialog's own OK handling finishes before the
			// renderers are rebuilt.
			@Override
			protected void doAfterOk() {
				super.doAfterOk();
				refreshLayerRenderering();
			}
		};
		simpleAreaLayerConfigurationDialog.setVisible(true);
	}

	private void refreshLayerRenderering() {
		baseLayerEditorPanel.refreshRenderers();
	}
	
}
