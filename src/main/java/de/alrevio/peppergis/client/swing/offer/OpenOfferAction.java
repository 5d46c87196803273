/*
 * Swing menu action that, each time it fires, opens a new offer dialog over the window it was
 * given, labelled with the resolved create-offer message.
 */
package de.alrevio.peppergis.client.swing.offer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.offer.gui.OfferDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class OpenOfferAction extends AbstractAction{
	private static final long serialVersionUID = 2090416829864686212L;
	
	private Window parent;

	public OpenOfferAction(Window parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.offer.createOffer"));
		this.parent=parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each invocation builds a fresh dialog and model environment, so nothing is kept between
		// uses.
		OfferDialog offerDialog = new OfferDialog(parent,new ModelEnviroment(parent));
		offerDialog.setVisible(true);
		

	}
}
