/*
 * Provides the confirmation variant of the single-area-layer distribution order printing pane.
 * Each hook the abstract base class calls is mapped onto the confirmation-specific fields: the
 * introduction and finishing texts of AreaLayerModel and the sort order of
 * AreaLayerTextBrickRelationModel.
 */
package de.alrevio.peppergis.configuration.gui.area.distributionorder;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerTextBrickRelationModel;

public class ConfirmationSingleAreaLayerDistributionOrderPrintingPane extends AbstractSingleAreaLayerDistributionOrderPrintingPane {

    private static final long serialVersionUID = 4962706255985275262L;

    public ConfirmationSingleAreaLayerDistributionOrderPrintingPane(ModelEnviroment modelEnviroment) {
	super(modelEnviroment);
    }

    @Override
    protected void setSortOrder(AreaLayerTextBrickRelationModel rel, int index) {
	rel.setConfirmationSortOrder(index);
    }

    @Override
    protected void setFinishing(AreaLayerModel layer, String text) {
	layer.setDistributionOrderConfirmationFinishingText(text);
    }

    @Override
    protected void setIntroduction(AreaLayerModel layer, String text) {
	layer.setDistributionOrderConfirmationIntroductionText(text);
    }

    @Override
    protected Integer getSortOrder(AreaLayerTextBrickRelationModel relation) {
	// Returns the boxed value unchanged, so a relation with no confirmation sort order yields
	// null.
	return relation.getConfirmationSortOrder();
    }

    @Override
    protected String getFinishing(AreaLayerModel areaLayer) {
	return areaLayer.getDistributionOrderConfirmationFinishingText();
    }

    @Override
    protected String getIntroduction(AreaLayerModel areaLayer) {
	return areaLayer.getDistributionOrderConfirmationIntroductionText();
    }
}
