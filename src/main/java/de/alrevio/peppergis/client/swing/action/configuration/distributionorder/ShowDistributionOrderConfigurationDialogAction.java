/*
 * Opens the distribution order configuration dialog, owned by the window given at construction.
 * The dialog is backed by a fresh model environment in which all modules are allowed.
 */
package de.alrevio.peppergis.client.swing.action.configuration.distributionorder;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.distributionorder.DistributionOrderConfigurationDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowDistributionOrderConfigurationDialogAction extends
        AbstractAction {

    private static final long serialVersionUID = -1520541153175755065L;
    private Window parent;

    public ShowDistributionOrderConfigurationDialogAction(Window parent) {
        super(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.distributionOrder.configuration"));
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Built anew on each invocation from the parent and PeppergisModuleContext.ALL_ALLOWED, so
        // two opened dialogs never share an environment.
        ModelEnviroment modelEnviroment = new ModelEnviroment(parent,
                PeppergisModuleContext.ALL_ALLOWED);
        DistributionOrderConfigurationDialog d = new DistributionOrderConfigurationDialog(
                modelEnviroment, parent);
        // This must stay before setVisible, because if showing the dialog blocks until it closes,
        // a later registration would come too late.
        modelEnviroment.closeOnCloseWindow(d);
        d.setVisible(true);
    }

}
