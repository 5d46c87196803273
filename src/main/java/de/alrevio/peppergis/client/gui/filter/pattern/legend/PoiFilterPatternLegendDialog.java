/*
 * Point of interest variant of the legend dialog, bound to the poi filter pattern models and
 * titled from the "messages.filter.poi.legend" message. It passes false for markable, so the
 * legend shows plain labels: no selection events are fired and the pane never adds to the dialog's
 * selection sets.
 */
package de.alrevio.peppergis.client.gui.filter.pattern.legend;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.PoiFilterModel;

import java.awt.Window;

import javax.swing.JInternalFrame;

public class PoiFilterPatternLegendDialog extends FilterPatternLegendDialog<PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterPatternParameterModel, PoiFilterModel,
		AttributeValueFilterModel, PoiFilterPatternRelationAreaLayerRelationModel> {

	private static final long serialVersionUID = -8676313600294607234L;

	public PoiFilterPatternLegendDialog(Window parent, String titleExtension, JInternalFrame parentIntenalFrame) {
		// With markable false, getSelectedObjectFilter of the pane returns every filter, since no
		// entry has a check box.
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.poi.legend", titleExtension), false, parentIntenalFrame);
	}

}
