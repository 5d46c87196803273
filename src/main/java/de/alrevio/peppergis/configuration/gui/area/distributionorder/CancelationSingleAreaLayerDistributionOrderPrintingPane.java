/*
 * Provides the cancelation variant of the single-area-layer distribution order printing pane. Each
 * hook the abstract base class calls is mapped onto the cancelation-specific fields: the
 * introduction and finishing texts of AreaLayerModel and the sort order of
 * AreaLayerTextBrickRelationModel.
 */
package de.alrevio.peppergis.configuration.gui.area.distributionorder;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerTextBrickRelationModel;

public class CancelationSingleAreaLayerDistributionOrderPrintingPane extends AbstractSingleAreaLayerDistributionOrderPrintingPane {

    private static final long serialVersionUID = 4962706255985275262L;

    public CancelationSingleAreaLayerDistributionOrderPrintingPane(ModelEnviroment modelEnviroment) {
	super(modelEnviroment);
    }

    @Override
    protected void setSortOrder(AreaLayerTextBrickRelationModel rel, int index) {
	rel.setCancelationSortOrder(index);
    }

    @Override
    protected void setFinishing(AreaLayerModel layer, String text) {
	layer.setDistributionOrderCancelationFinishingText(text);
    }

    @Override
    protected void setIntroduction(AreaLayerModel layer, String text) {
	layer.setDistributionOrderCancelationIntroductionText(text);
    }

    @Override
    protected Integer getSortOrder(AreaLayerTextBrickRelationModel relation) {
	// Returns the boxed value unchanged, so a relation with no cancelation sort order yields null.
	return relation.getCancelationSortOrder();
    }

    @Override
    protected String getFinishing(AreaLayerModel areaLayer) {
	return areaLayer.getDistributionOrderCancelationFinishingText();
    }

    @Override
    protected String getIntroduction(AreaLayerModel areaLayer) {
	return areaLayer.getDistributionOrderCancelationIntroductionText();
    }
}
