/*
 * Binds the shared distribution-order printing pane to the offer document: the base class's
 * abstract get and set hooks are mapped to the layer's offer introduction and finishing texts and
 * to each text brick relation's offer sort order.
 */
package de.alrevio.peppergis.configuration.gui.area.distributionorder;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerTextBrickRelationModel;

public class OfferSingleAreaLayerDistributionOrderPrintingPane extends AbstractSingleAreaLayerDistributionOrderPrintingPane {

	private static final long serialVersionUID = -6592009149111860314L;

	/**
	 * @param modelEnviroment
	 */
	public OfferSingleAreaLayerDistributionOrderPrintingPane(ModelEnviroment modelEnviroment) {
		super(modelEnviroment);
	}

	/**
	 * Only the offer sort order is written here; the sibling panes each write their own sort-order
	 * field on the same relation, so their orderings stay apart.
	 */
	@Override
	protected void setSortOrder(AreaLayerTextBrickRelationModel rel, int index) {
		rel.setOfferSortOrder(index);
	}

	@Override
	protected void setFinishing(AreaLayerModel layer, String text) {
		layer.setDistributionOrderOfferFinishingText(text);
	}

	@Override
	protected void setIntroduction(AreaLayerModel layer, String text) {
		layer.setDistributionOrderOfferIntroductionText(text);
	}

	@Override
	protected Integer getSortOrder(AreaLayerTextBrickRelationModel r) {
		return r.getOfferSortOrder();
	}

	@Override
	protected String getFinishing(AreaLayerModel areaLayer) {
		return areaLayer.getDistributionOrderOfferFinishingText();
	}

	@Override
	protected String getIntroduction(AreaLayerModel areaLayer) {
		return areaLayer.getDistributionOrderOfferIntroductionText();
	}
}
