/*
 * A list pane for distribution order text bricks. It loads bricks through the distribution order
 * caller and creates new ones as blank DistributionOrderTextBrickModelImpl instances. It edits
 * them with the distribution order detail editor and detaches a brick's area layer relations
 * before the brick is deleted.
 */
package de.alrevio.peppergis.configuration.gui.textbrick;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerTextBrickRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderTextBrickModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderTextBrickModelImpl;
import de.alrevio.util.collection.CollectionUtil;

import java.util.Collection;
import java.util.List;

public class DistributionOrderTextBrickConfigurationPane
        extends AbstractTextBrickConfigurationPane<DistributionOrderTextBrickModel> {

    private static final long serialVersionUID = 1225097704480484887L;

    public DistributionOrderTextBrickConfigurationPane(ModelEnviroment modelEnviroment) {
        super(modelEnviroment);
    }

    @Override
    protected Collection<DistributionOrderTextBrickModel> getTextBricks() {
        // This runs from the base constructor, so it uses only getModelEnviroment and no field of
        // this class.
        return getModelEnviroment().getAllCaller().getDistributionOrderCaller().fetchAllTextBricks();
    }

    @Override
    protected void deleteRelations(DistributionOrderTextBrickModel t) {
        // The relations are copied into a list first, so the deletes below run over a fixed
        // snapshot rather than the brick's live relation iterable.
        List<AreaLayerTextBrickRelationModel> toDelete = CollectionUtil.iterableToList(t.iterableAreaLayerTextBrickRelations());
        toDelete.forEach(r -> {
            // Both ends are cleared before the delete, so neither the area layer nor the brick
            // keeps a link to the removed relation.
            r.setAreaLayer(null);
            r.setTextBrick(null);
            r.delete();
        });
    }

    @Override
    protected DistributionOrderTextBrickModel createPlainNewElement() {
        return new DistributionOrderTextBrickModelImpl();
    }

    @Override
    protected AbstractSingleTextBrickConfigurationPane<DistributionOrderTextBrickModel> createSingleTextBrickConfigurationPane() {
        return new DistributionOrderSingleTextBrickConfigurationPane();
    }

}
