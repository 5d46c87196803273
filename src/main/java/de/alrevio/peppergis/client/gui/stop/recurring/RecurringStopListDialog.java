/*
 * Opens the recurring stop list pane in an application-modal dialog whose title is resolved from
 * the recurring-stops message key.
 */
package de.alrevio.peppergis.client.gui.stop.recurring;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Component;
import java.awt.Dialog;

public class RecurringStopListDialog extends AbstractCommonDialog{
	
	private static final long serialVersionUID = -684299523573427295L;
	
	private RecurringStopListPane recurringStopListPane;

	public RecurringStopListDialog(ModelEnviroment modelEnviroment,
			Component parent) {
		super(modelEnviroment, parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.stop.recurringStops"), Dialog.ModalityType.APPLICATION_MODAL);
		buildLayout();
	}

	@Override
	protected Component getMainComponent() {
		// The pane is stored in a field as it is returned, so close can reach it later.
		return recurringStopListPane = new RecurringStopListPane(getModelEnviroment());
	}

	@Override
	protected boolean close() {
		// The list pane's close runs only when the base dialog's close succeeds, and its result
		// then decides whether the dialog closes.
		if(super.close()){
			return recurringStopListPane.close();
		}
		return false;
	}

}
