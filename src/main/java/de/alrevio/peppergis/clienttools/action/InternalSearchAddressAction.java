/*
 * Swing action, labelled with a resolved message, that opens a new address search dialog over the
 * window given at construction each time it fires.
 */
package de.alrevio.peppergis.clienttools.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.clienttools.search.AddressSearchDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to start the internal address search.
 */
public class InternalSearchAddressAction extends AbstractAction {

	private static final long serialVersionUID = -5602276599917310064L;

	private Window parent;

	public InternalSearchAddressAction(Window parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.internal.search"));
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A new dialog is built on every invocation rather than reused.
		final AddressSearchDialog addressSearchDialog = new AddressSearchDialog(parent);
		addressSearchDialog.setVisible(true);
	}

}
