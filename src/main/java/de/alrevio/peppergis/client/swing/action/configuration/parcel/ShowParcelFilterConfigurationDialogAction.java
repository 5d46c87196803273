/*
 * Swing action that opens the parcel filter configuration dialog and, once the user confirms it,
 * broadcasts a REFRESH_PARCEL_PATTERNS message through the application-wide event handler. It
 * keeps the owner window and that handler from construction. On each invocation it builds an
 * anonymous dialog subclass whose OK hook first runs the dialog's own handling and then fires the
 * message.
 */
package de.alrevio.peppergis.client.swing.action.configuration.parcel;

import de.alrevio.peppergis.client.event.ApplicationGlobalEventHandler;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.filter.parcel.ParcelFilterConfigurationDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Parcel filter configuration dialog.
 */
public class ShowParcelFilterConfigurationDialogAction extends AbstractAction {

	private static final long serialVersionUID = 2288094387290006912L;
	private Window parent;
	/**
	 * Event handler used by the anonymous dialog's OK hook, and its only way to tell the rest of
	 * the application that parcel patterns need refreshing.
	 */
	private ApplicationGlobalEventHandler applicationGlobalEventHandler;

	/**
	 * Default constructor.
	 * 
	 * @param parent
	 */
	public ShowParcelFilterConfigurationDialogAction(Window parent,
			ApplicationGlobalEventHandler applicationGlobalEventHandler) {
		super(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.parcel.filterConfigurationTitle"));
		this.parent = parent;
		this.applicationGlobalEventHandler = applicationGlobalEventHandler;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// An anonymous subclass is created so the OK hook can reach this action's event handler,
		// and each invocation gets a new one.
		ParcelFilterConfigurationDialog parcelFilterConfigurationDialog = new ParcelFilterConfigurationDialog(parent) {
			private static final long serialVersionUID = -406248080980946772L;

			@Override
			protected void doAfterOkAction() {
				// The dialog's own OK handling runs first, so the refresh message is fired only
				// after that handling has finished.
				super.doAfterOkAction();
				// Listeners get a REFRESH_PARCEL_PATTERNS message with no payload, and it fires
				// only on OK, not on any other way the dialog closes.
				applicationGlobalEventHandler.fireApplicationMessage(
						new ApplicationMessage<>(ApplicationMessage.Message.REFRESH_PARCEL_PATTERNS));
			}
		};
		parcelFilterConfigurationDialog.setVisible(true);
	}
}
