/*
 * Binds the shared distribution-order printing pane to the recurring offer document: the base
 * class's abstract get and set hooks are mapped to the layer's recurring offer introduction and
 * finishing texts and to each text brick relation's recurring offer sort order.
 */
package de.alrevio.peppergis.configuration.gui.area.distributionorder;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerTextBrickRelationModel;

public class RecurringOfferSingleAreaLayerDistributionOrderPrintingPane extends AbstractSingleAreaLayerDistributionOrderPrintingPane {

	private static final long serialVersionUID = -6592009149111860314L;

	/**
	 * @param modelEnviroment
	 */
	public RecurringOfferSingleAreaLayerDistributionOrderPrintingPane(ModelEnviroment modelEnviroment) {
		super(modelEnviroment);
	}

	/**
	 * The index from the base class goes only into the recurring offer sort order, separate from
	 * the plain offer order that the offer pane writes.
	 */
	@Override
	protected void setSortOrder(AreaLayerTextBrickRelationModel rel, int index) {
		rel.setRecurringOfferSortOrder(index);
	}

	@Override
	protected void setFinishing(AreaLayerModel layer, String text) {
		layer.setDistributionOrderRecurringOfferFinishingText(text);
	}

	@Override
	protected void setIntroduction(AreaLayerModel layer, String text) {
		layer.setDistributionOrderRecurringOfferIntroductionText(text);
	}

	/**
	 * May return null, as the return type is Integer rather than int.
	 */
	@Override
	protected Integer getSortOrder(AreaLayerTextBrickRelationModel r) {
		return r.getRecurringOfferSortOrder();
	}

	@Override
	protected String getFinishing(AreaLayerModel areaLayer) {
		return areaLayer.getDistributionOrderRecurringOfferFinishingText();
	}

	@Override
	protected String getIntroduction(AreaLayerModel areaLayer) {
		return areaLayer.getDistributionOrderRecurringOfferIntroductionText();
	}
}
