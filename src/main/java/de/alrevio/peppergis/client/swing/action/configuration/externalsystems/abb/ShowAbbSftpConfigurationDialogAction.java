/*
 * A Swing action, labelled from a message key, that opens the sftpConfiguration dialog. Each time
 * it fires it creates a fresh ModelEnviroment for the parent with ALL_ALLOWED, builds the dialog,
 * shows it and then centers it on the parent.
 */
package de.alrevio.peppergis.client.swing.action.configuration.externalsystems.abb;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.externalsystems.abb.AbbSftpConfigurationDialog;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowAbbSftpConfigurationDialogAction extends AbstractAction {

    private static final long serialVersionUID = 8133325147053598337L;

    /**
     * Serves as the window that owns the dialog, as the target for centering, and as the component
     * of the new environment.
     */
    private Component parent;
    
    public ShowAbbSftpConfigurationDialogAction(Component parent) {
        super(ModelEnviroment.getMessageResolver().resolveMessage("messages.externalsystems.abb.sftpConfiguration"));
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A new environment is created on every invocation, so successive openings of the dialog
        // share no environment state.
        ModelEnviroment modelEnviroment = new ModelEnviroment(parent, PeppergisModuleContext.ALL_ALLOWED);
        AbbSftpConfigurationDialog abbSftpConfigurationDialog = new AbbSftpConfigurationDialog(modelEnviroment, parent);
        abbSftpConfigurationDialog.setVisible(true);
        SwingUtils.center(abbSftpConfigurationDialog, parent);
    }
}
