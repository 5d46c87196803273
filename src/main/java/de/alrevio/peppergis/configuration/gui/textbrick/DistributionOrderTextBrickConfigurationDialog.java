/*
 * A modal dialog for distribution order text bricks. It takes its title from the textBricks
 * message and holds a distribution order list pane.
 */
package de.alrevio.peppergis.configuration.gui.textbrick;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderTextBrickModel;

import java.awt.Component;

public class DistributionOrderTextBrickConfigurationDialog
        extends AbstractTextBrickConfigurationDialog<DistributionOrderTextBrickModel> {

    private static final long serialVersionUID = 3945113981616497875L;

    public DistributionOrderTextBrickConfigurationDialog(Component parent) {
        super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.textBricks"));
    }

    @Override
    protected AbstractTextBrickConfigurationPane<DistributionOrderTextBrickModel> createTextBrickConfigurationPane() {
        // The base dialog's getMainComponent calls this method. The pane is built on the dialog's
        // own model environment, so it loads its bricks through that environment's callers.
        return new DistributionOrderTextBrickConfigurationPane(getModelEnviroment());
    }

}
