/*
 * Swing action that opens the configuration dialog for working contract templates. The label comes
 * from a resolved message key. On each trigger a new dialog is created with only the stored parent
 * component and then shown, with no ModelEnviroment passed in.
 */
package de.alrevio.peppergis.client.swing.action.configuration.staff;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.staff.workingcontract.StaffWorkingContractSetConfigurationDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowWorkingContractTemplatesAction extends AbstractAction{

	private static final long serialVersionUID = 8224843165054392626L;
	/**
	 * Owner component handed to each new dialog.
	 */
	private Component parent;
	
	public ShowWorkingContractTemplatesAction(Component parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.staff.workingContract.templates"));
		this.parent = parent;
	}

	 
    public void actionPerformed(ActionEvent e) {
    	StaffWorkingContractSetConfigurationDialog dialog = new StaffWorkingContractSetConfigurationDialog(this.parent);
    	dialog.setVisible(true);
    }
}
