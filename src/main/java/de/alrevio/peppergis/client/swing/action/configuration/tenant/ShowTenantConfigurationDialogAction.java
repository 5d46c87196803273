/*
 * Swing action that opens the tenant configuration dialog. Each trigger creates the dialog, builds
 * its layout, sizes it, centers it over the stored parent and shows it. Here the action itself
 * drives layout and placement instead of leaving them to the dialog.
 */
package de.alrevio.peppergis.client.swing.action.configuration.tenant;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.tenant.TenantConfigurationDialog;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowTenantConfigurationDialogAction extends AbstractAction{

	private static final long serialVersionUID = -8441482241147357282L;
	private Component parent;
	
	public ShowTenantConfigurationDialogAction(Component parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.tenants"));
		this.parent = parent;
	}

	  
    public void actionPerformed(ActionEvent e) {
    	TenantConfigurationDialog tenantConfigurationDialog = new TenantConfigurationDialog(this.parent);
    	tenantConfigurationDialog.buildLayout();
    	// Pack sizes the window from the components it already holds, so it has to follow
    	// buildLayout.
    	tenantConfigurationDialog.pack();
    	// Centering uses the packed size, so it must come after pack and before the dialog becomes
    	// visible.
    	SwingUtils.center(tenantConfigurationDialog,this.parent );
    	tenantConfigurationDialog.setVisible(true);
    }
}
