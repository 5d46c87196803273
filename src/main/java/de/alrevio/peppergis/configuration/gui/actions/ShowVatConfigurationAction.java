/*
 * Swing action labelled through the message resolver. When it fires, it builds a new
 * VatCountryDialog owned by the stored window and makes it visible.
 */
package de.alrevio.peppergis.configuration.gui.actions;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.vat.VatCountryDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowVatConfigurationAction extends AbstractAction {

      private static final long serialVersionUID = -5775870206883197205L;

	/**
	 * Owner window passed to each VatCountryDialog created in actionPerformed.
	 */
	private Window owner;
	
	public ShowVatConfigurationAction(Window owner) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.vat"));
		
		this.owner = owner;
	}
	
	public void actionPerformed(ActionEvent e) {
		VatCountryDialog vatCountryDialog = new VatCountryDialog(owner);
		vatCountryDialog.setVisible(true);
	}

}
