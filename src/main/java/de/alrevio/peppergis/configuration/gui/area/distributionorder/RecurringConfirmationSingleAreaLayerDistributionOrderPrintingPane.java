/*
 * Binds the shared distribution-order printing pane to the recurring confirmation document: the
 * base class's abstract get and set hooks are mapped to the layer's recurring confirmation
 * introduction and finishing texts and to each text brick relation's recurring confirmation sort
 * order.
 */
package de.alrevio.peppergis.configuration.gui.area.distributionorder;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerTextBrickRelationModel;

public class RecurringConfirmationSingleAreaLayerDistributionOrderPrintingPane extends AbstractSingleAreaLayerDistributionOrderPrintingPane {

	private static final long serialVersionUID = 4962706255985275262L;

	/**
	 * @param modelEnviroment
	 */
	public RecurringConfirmationSingleAreaLayerDistributionOrderPrintingPane(ModelEnviroment modelEnviroment) {
		super(modelEnviroment);
	}

	/**
	 * The index from the base class goes only into the recurring confirmation sort order, leaving
	 * the sort orders used by the other panes on this relation alone.
	 */
	@Override
	protected void setSortOrder(AreaLayerTextBrickRelationModel rel, int index) {
		rel.setRecurringConfirmationSortOrder(index);
	}

	@Override
	protected void setFinishing(AreaLayerModel layer, String text) {
		layer.setDistributionOrderRecurringConfirmationFinishingText(text);
	}

	@Override
	protected void setIntroduction(AreaLayerModel layer, String text) {
		layer.setDistributionOrderRecurringConfirmationIntroductionText(text);
	}

	/**
	 * May return null, as the return type is Integer rather than int.
	 */
	@Override
	protected Integer getSortOrder(AreaLayerTextBrickRelationModel r) {
		return r.getRecurringConfirmationSortOrder();
	}

	@Override
	protected String getFinishing(AreaLayerModel areaLayer) {
		return areaLayer.getDistributionOrderRecurringConfirmationFinishingText();
	}

	@Override
	protected String getIntroduction(AreaLayerModel areaLayer) {
		return areaLayer.getDistributionOrderRecurringConfirmationIntroductionText();
	}

}
