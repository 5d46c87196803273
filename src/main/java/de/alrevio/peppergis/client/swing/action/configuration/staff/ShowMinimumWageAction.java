/*
 * Swing action that opens the minimum wage dialog, labelled from a resolved message key. Each
 * trigger creates a new dialog backed by a new ModelEnviroment for the stored parent with all
 * modules allowed, then shows it.
 */
package de.alrevio.peppergis.client.swing.action.configuration.staff;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.staff.minimumWage.MinimumWageDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowMinimumWageAction extends AbstractAction{

	
	private static final long serialVersionUID = 1187269678072737433L;
	private Component parent;
	
	public ShowMinimumWageAction(Component parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.staff.minimumWage"));
		this.parent = parent;
	}

	  
    public void actionPerformed(ActionEvent e) {
    	// The environment is passed inline and is not registered for the dialog's window close.
    	MinimumWageDialog minimumWageDialog = new MinimumWageDialog(new ModelEnviroment(this.parent,PeppergisModuleContext.ALL_ALLOWED),this.parent);
    	minimumWageDialog.setVisible(true);
    }
}
