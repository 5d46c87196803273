/*
 * Binds the shared distribution-order printing pane to the recurring cancelation document: the
 * base class's abstract get and set hooks are mapped to the layer's recurring cancelation
 * introduction and finishing texts and to each text brick relation's recurring cancelation sort
 * order.
 */
package de.alrevio.peppergis.configuration.gui.area.distributionorder;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerTextBrickRelationModel;

public class RecurringCancelationSingleAreaLayerDistributionOrderPrintingPane extends AbstractSingleAreaLayerDistributionOrderPrintingPane {

	private static final long serialVersionUID = 4962706255985275262L;

	/**
	 * @param modelEnviroment
	 */
	public RecurringCancelationSingleAreaLayerDistributionOrderPrintingPane(ModelEnviroment modelEnviroment) {
		super(modelEnviroment);
	}

	/**
	 * The index from the base class goes only into the recurring cancelation sort order, leaving
	 * the sort orders used by the other panes on this relation alone.
	 */
	@Override
	protected void setSortOrder(AreaLayerTextBrickRelationModel rel, int index) {
		rel.setRecurringCancelationSortOrder(index);
	}

	@Override
	protected void setFinishing(AreaLayerModel layer, String text) {
		layer.setDistributionOrderRecurringCancelationFinishingText(text);
	}

	@Override
	protected void setIntroduction(AreaLayerModel layer, String text) {

		layer.setDistributionOrderRecurringCancelationIntroductionText(text);
	}

	/**
	 * May return null, as the return type is Integer rather than int.
	 */
	@Override
	protected Integer getSortOrder(AreaLayerTextBrickRelationModel r) {
		return r.getRecurringCancelationSortOrder();
	}

	@Override
	protected String getFinishing(AreaLayerModel areaLayer) {
		return areaLayer.getDistributionOrderRecurringCancelationFinishingText();
	}

	@Override
	protected String getIntroduction(AreaLayerModel areaLayer) {
		return areaLayer.getDistributionOrderRecurringCancelationIntroductionText();
	}

}
