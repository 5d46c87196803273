/*
 * Area filter pattern menu for distribution order planning. It follows the planning pane's
 * selected area layer and offers only the setups and disjunct class filter sets flagged as active
 * for distribution orders. A layer-change listener rebuilds the menu whenever the selected layer
 * actually differs from the last one seen. On such a change it also closes the pane's open filter
 * dialog.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.filter;

import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderPlanningPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.DisjunctClassFilterSetModel;
import de.alrevio.peppergis.simplebasearea.gui.menu.AbstractAreaFilterPatternMenu;
import de.alrevio.peppergis.simplebasearea.gui.menu.FilterProvider;
import de.alrevio.util.common.PrimitiveUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;

public class DistributionOrderAreaFilterPatternMenu extends AbstractAreaFilterPatternMenu {

	private static final long serialVersionUID = -1182320749391243273L;

	private DistributionOrderPlanningPane distributionOrderPlanningPane;
	/**
	 * Layer the menu was last rebuilt for. It starts as null even though the constructor builds
	 * the menu once.
	 */
	private AreaLayerModel lastAreaLayer;

	public DistributionOrderAreaFilterPatternMenu(ModelEnviroment modelEnviroment, FilterProvider baseLayerEditorPanel,
			DistributionOrderPlanningPane distributionOrderPlanningPane) {
		super(modelEnviroment, baseLayerEditorPanel);
		this.distributionOrderPlanningPane = distributionOrderPlanningPane;

		distributionOrderPlanningPane.addLayerChangedListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AreaLayerModel layer = distributionOrderPlanningPane.getSelectedAreaLayer();

				// EqualsBuilder treats two nulls as equal and a null against a value as different.
				// A change from null to null therefore triggers nothing, while a change from null
				// to layer A closes the dialog and rebuilds.
				if (!new EqualsBuilder().append(layer, lastAreaLayer).isEquals()) {

					distributionOrderPlanningPane.closeAreaFilterDialog();
					clear();
					// With no layer selected, the menu stays cleared and empty.
					if (layer != null) {
						createFilterAreaPatternMenu();
					}
					lastAreaLayer = layer;
				}
			}
		});

		// This initial build does not set lastAreaLayer. So the first change event with a non-null
		// layer rebuilds again, even if it is the layer already shown.
		createFilterAreaPatternMenu();
	}

	@Override
	protected AreaLayerModel getAreaLayerModel() {
		return distributionOrderPlanningPane.getSelectedAreaLayer();
	}

	@Override
	protected Collection<AreaFilterPatternSetupModel> fetchSetups() {
		Collection<AreaFilterPatternSetupModel> filters = super.fetchSetups();
		List<AreaFilterPatternSetupModel> filtered = new ArrayList<>(filters.size());
		filters.forEach(f -> {
			// nullToFalse makes a missing distribution-order flag count as inactive, so such
			// setups are dropped.
			if (PrimitiveUtil.nullToFalse(f.getDistributionOrderActive())) {
				filtered.add(f);
			}
		});
		return filtered;
	}

	@Override
	protected boolean isDisjunctClassFilterSetToAdd(DisjunctClassFilterSetModel disjunctClassFilterSetModel) {
		// A set must pass the base class check and also carry the distribution-order flag. A null
		// flag rejects it.
		return super.isDisjunctClassFilterSetToAdd(disjunctClassFilterSetModel)
				&& PrimitiveUtil.nullToFalse(disjunctClassFilterSetModel.getDistributionOrderActive());
	}

}
