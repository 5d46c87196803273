/*
 * Area filter pattern menu bound to one fixed area layer, which it reports through
 * getAreaLayerModel.
 */
package de.alrevio.peppergis.simplebasearea.gui.menu;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;

public class AreaFilterPatternMenu extends AbstractAreaFilterPatternMenu {

	private static final long serialVersionUID = -7441177185517112095L;
	
	private AreaLayerModel areaLayerModel;
	
	public AreaFilterPatternMenu(final ModelEnviroment modelEnviroment, FilterProvider baseLayerEditorPanel, AreaLayerModel areaLayerModel) {
		super(modelEnviroment, baseLayerEditorPanel);
		this.areaLayerModel = areaLayerModel;
		
		// The layer is stored before this call. The protected constructor below also stores it but
		// leaves building the menu to its caller.
		createFilterAreaPatternMenu();
	}

	protected AreaFilterPatternMenu(final String title, final ModelEnviroment modelEnviroment,
			final FilterProvider filterProvider, AreaLayerModel areaLayerModel) {
		super(title, modelEnviroment, filterProvider);
		this.areaLayerModel = areaLayerModel;
	}

	@Override
	protected AreaLayerModel getAreaLayerModel() {
		return areaLayerModel;
	}
}
