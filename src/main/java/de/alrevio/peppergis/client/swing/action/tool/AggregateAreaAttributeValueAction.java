/*
 * Swing action that opens the area attribute aggregation dialog as an application-modal child of
 * the stored window. It sizes the dialog, centers it over that window, then shows it.
 */
package de.alrevio.peppergis.client.swing.action.tool;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.tool.area.aggregate.AggregateAreaAttributeValueDialog;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AggregateAreaAttributeValueAction extends AbstractAction {

	private static final long serialVersionUID = 3845188956266643815L;
	private Window parent;

	public AggregateAreaAttributeValueAction(final Window parent) {
		// The label is looked up once, when the action is constructed.
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.aggregateAreaAttributeValue"));
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AggregateAreaAttributeValueDialog aggregateAreaAttributeValueDialog = new AggregateAreaAttributeValueDialog(
				parent, Dialog.ModalityType.APPLICATION_MODAL);
		// The dialog is packed before centering, so the centering works from its final size.
		aggregateAreaAttributeValueDialog.pack();
		SwingUtils.centerDialog(aggregateAreaAttributeValueDialog, parent);
		// For a modal dialog, this call returns only after the dialog is closed.
		aggregateAreaAttributeValueDialog.setVisible(true);
	}

}
