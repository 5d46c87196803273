/*
 * Toggle action that switches overlap reduction on the base layer editor's area renderer on and
 * off, under a localized label.
 */
package de.alrevio.peppergis.simplebasearea.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.simplebasearea.renderer.BaseLayerEditorAreaLayerRenderer;

import org.ralsarix.swing.AbstractToggleAction;

public class SetReduceOverlappingsAction extends AbstractToggleAction {

	private static final long serialVersionUID = -265117602406935206L;

	private BaseLayerEditorAreaLayerRenderer baseLayerEditorAreaLayerRenderer;

	public SetReduceOverlappingsAction(boolean on,
			BaseLayerEditorAreaLayerRenderer baseLayerEditorAreaLayerRenderer) {

		// The on flag goes to the toggle base class as the initial selected state; this
		// constructor does not set the renderer itself.
		super(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.importer.recalcAreaByParcelRel.reduceOverlappings"),
				on);
		this.baseLayerEditorAreaLayerRenderer = baseLayerEditorAreaLayerRenderer;

	}

	@Override
	public void turnOn() {
		// turnOn and turnOff each push a fixed value instead of flipping the current one, so
		// repeated calls leave the same result.
		baseLayerEditorAreaLayerRenderer.setReduceOverlappings(true);

	}

	@Override
	public void turnOff() {
		baseLayerEditorAreaLayerRenderer.setReduceOverlappings(false);

	}
}
