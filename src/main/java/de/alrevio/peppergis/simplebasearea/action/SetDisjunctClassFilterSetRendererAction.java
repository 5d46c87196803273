/*
 * Menu action that applies one disjunct class filter set, or none, to a filter provider for one
 * area layer. It first clears the provider's selected filters, then sets the filter set. With a
 * null set, it also closes the layer's legend dialog if one is open.
 */
package de.alrevio.peppergis.simplebasearea.action;

import de.alrevio.peppergis.client.gui.filter.pattern.legend.AreaFilterPatternLegendDialog;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterSetModel;
import de.alrevio.peppergis.simplebasearea.gui.menu.FilterProvider;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class SetDisjunctClassFilterSetRendererAction extends AbstractAction {
	private static final long serialVersionUID = 4617281056632092235L;
	
	private FilterProvider baseLayerEditorPanel;
	private DisjunctClassFilterSetModel disjunctClassFilterSetModel;
	private AreaLayerModel areaLayerModel;
	
	public SetDisjunctClassFilterSetRendererAction(
			FilterProvider baseLayerEditorPanel,
			DisjunctClassFilterSetModel disjunctClassFilterSetModel,
			AreaLayerModel areaLayerModel) {
		// A null filter set gives the action a null name, whereas the pattern actions show a
		// resolved "no filter setup" message.
		super(disjunctClassFilterSetModel != null ? disjunctClassFilterSetModel.getName() : null);
		this.disjunctClassFilterSetModel = disjunctClassFilterSetModel;
		this.baseLayerEditorPanel = baseLayerEditorPanel;
		this.areaLayerModel = areaLayerModel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The clearing runs on every trigger, whether or not the set is null, and always before
		// the new set is applied.
		baseLayerEditorPanel.emptySelectedFiltersList();
		baseLayerEditorPanel.setDisjunctClassFilterSet(disjunctClassFilterSetModel, areaLayerModel);
		// Only the null case closes the layer's legend dialog, and only when the provider returns
		// one.
		if (disjunctClassFilterSetModel == null) {
			AreaFilterPatternLegendDialog areaFilterPatternLegendDialog = baseLayerEditorPanel.getAreaFilterPatternLegendDialog(areaLayerModel);
			if (areaFilterPatternLegendDialog != null) {
				areaFilterPatternLegendDialog.dispose();
			}
		}
	}
}
