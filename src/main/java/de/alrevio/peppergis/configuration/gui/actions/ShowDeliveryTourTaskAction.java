/*
 * Swing action, labelled from the message resolver, that opens a dialog of the running
 * delivery-tour creation tasks, owned by the window given at construction.
 */
package de.alrevio.peppergis.configuration.gui.actions;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.tour.CreateDeliveryTourTaskDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowDeliveryTourTaskAction extends AbstractAction {

	private static final long serialVersionUID = -6323849705130753141L;
	
	private Window parent;

	public ShowDeliveryTourTaskAction(Window parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.tour.action.createDeliveryTours.runningTasks"));
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Every event creates a separate dialog, and it is made visible right after it is built.
		CreateDeliveryTourTaskDialog createDeliveryTourTaskDialog = new CreateDeliveryTourTaskDialog(parent);
		createDeliveryTourTaskDialog.setVisible(true);
	}
}
