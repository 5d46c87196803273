/*
 * A modal dialog for staff working contract text bricks. It uses the same textBricks title message
 * as the distribution order dialog and differs only in the list pane it builds.
 */
package de.alrevio.peppergis.configuration.gui.textbrick;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.staff.StaffWorkingContractTextBrickModel;

import java.awt.Component;

public class StaffWorkingContractTextBrickConfigurationDialog
        extends AbstractTextBrickConfigurationDialog<StaffWorkingContractTextBrickModel> {

    private static final long serialVersionUID = 6196505580076487677L;

    public StaffWorkingContractTextBrickConfigurationDialog(Component parent) {
        super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.textBricks"));
    }

    @Override
    protected AbstractTextBrickConfigurationPane<StaffWorkingContractTextBrickModel> createTextBrickConfigurationPane() {
        // The pane is built on this dialog's model environment, so it fetches its bricks through
        // that environment's staff caller.
        return new StaffWorkingContractTextBrickConfigurationPane(getModelEnviroment());
    }

}
