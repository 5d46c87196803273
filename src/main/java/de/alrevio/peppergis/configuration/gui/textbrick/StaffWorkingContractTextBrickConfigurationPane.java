/*
 * A list pane for staff working contract text bricks. Bricks come from the staff caller, and new
 * ones are blank StaffWorkingContractTextBrickModelImpl instances. Deleting a brick first detaches
 * and deletes its working contract relations.
 */
package de.alrevio.peppergis.configuration.gui.textbrick;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.staff.StaffWorkingContractTextBrickModel;
import de.alrevio.peppergis.client.model.staff.StaffWorkingContractTextBrickModelImpl;
import de.alrevio.util.collection.CollectionUtil;

import java.util.Collection;

public class StaffWorkingContractTextBrickConfigurationPane
        extends AbstractTextBrickConfigurationPane<StaffWorkingContractTextBrickModel> {

    private static final long serialVersionUID = 5201260538025828579L;

    public StaffWorkingContractTextBrickConfigurationPane(ModelEnviroment modelEnviroment) {
        super(modelEnviroment);
    }

    @Override
    protected Collection<StaffWorkingContractTextBrickModel> getTextBricks() {
        return getModelEnviroment().getAllCaller().getStaffCaller().fetchAllTextBricks();
    }

    @Override
    protected void deleteRelations(StaffWorkingContractTextBrickModel t) {
        // The relations are copied into a list before the loop, so the deletes run over a snapshot
        // and not over the brick's live iterable.
        CollectionUtil.iterableToList(t.iterableStaffWorkingContractTextBrickRelation()).forEach(r -> {
            // Both links are cleared before the delete, so neither the text element nor the brick
            // still refers to the removed relation.
            r.setStaffWorkingContractTextElement(null);
            r.setTextBrick(null);
            r.delete();
        });
    }

    @Override
    protected StaffWorkingContractTextBrickModel createPlainNewElement() {
        return new StaffWorkingContractTextBrickModelImpl();
    }

    @Override
    protected AbstractSingleTextBrickConfigurationPane<StaffWorkingContractTextBrickModel> createSingleTextBrickConfigurationPane() {
        return new StaffWorkingContractSingleTextBrickConfigurationPane();
    }
}
