/*
 * Base-layer editor panel set up for picking areas: at construction the choose-on-map action is
 * switched on and marked selected, with its area dialog turned off.
 */
package de.alrevio.peppergis.simplebasearea.special;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;

public class AreaSelectionPane extends BaseLayerEditorPanel {

	private static final long serialVersionUID = 6308619315915605937L;


	public AreaSelectionPane(ModelEnviroment modelEnviroment, Long editBaseLayerId) {
		super(modelEnviroment, editBaseLayerId);
		getChooseAreaOnMapAction().setAreaDialogEnabled(false);
		getChooseAreaOnMapAction().turnOn();
		getChooseAreaOnMapAction().setSelected(true);
	}


	
	

	
	
	
}
