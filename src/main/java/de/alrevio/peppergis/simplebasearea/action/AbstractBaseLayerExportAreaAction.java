/*
 * Base for export actions bound to a BaseLayerEditorPanel: it takes the model environment from the
 * panel, uses the panel's window as dialog parent and a resolved message as the title, and is
 * enabled only while the panel reports a non-empty selection.
 */
package de.alrevio.peppergis.simplebasearea.action;

import de.alrevio.peppergis.client.action.AbstractExportAreaAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.util.geo.swing.ObjectSelectionChangedEvent;
import de.alrevio.util.geo.swing.ObjectSelectionListener;

import java.awt.Window;
import java.util.Set;

public abstract class AbstractBaseLayerExportAreaAction extends AbstractExportAreaAction {

	private static final long serialVersionUID = 3258859003376469768L;

	private BaseLayerEditorPanel baseLayerEditorPanel;

	public AbstractBaseLayerExportAreaAction(BaseLayerEditorPanel baseLayerEditorPanel, String name) {
		super(name, baseLayerEditorPanel.getModelEnviroment(), false);
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		this.baseLayerEditorPanel.addObjectSelectionListener(new ObjectSelectionListener<AreaObjectModel>() {

			@Override
			public void selectionChanged(ObjectSelectionChangedEvent<AreaObjectModel> e) {
				// Only the set from getElement1 of the new selection decides; null or empty
				// disables the action.
				Set<AreaObjectModel> aos = e.getNewSelection().getElement1();
				setEnabled(aos != null && !aos.isEmpty());
			}

		});
		// Starts disabled until the first selection event, whatever the panel has selected at
		// construction.
		setEnabled(false);
	}

	@Override
	protected String getDialogTitle() {
		return ModelEnviroment.getMessageResolver().resolveMessage("messages.exporter.area");
	}

	@Override
	protected Window getParentWindow() {
		return baseLayerEditorPanel.getParentWindow();
	}

	protected BaseLayerEditorPanel getBaseLayerEditorPanel() {
		return baseLayerEditorPanel;
	}
}
