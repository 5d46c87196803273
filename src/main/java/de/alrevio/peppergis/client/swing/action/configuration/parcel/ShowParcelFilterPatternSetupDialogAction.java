/*
 * Swing action that opens the parcel filter pattern setup dialog and notifies the application when
 * the user confirms it. The owner window and the global event handler are fixed at construction.
 * Each invocation builds an anonymous dialog subclass whose OK hook runs the dialog's own handling
 * and then fires REFRESH_PARCEL_PATTERNS.
 */
package de.alrevio.peppergis.client.swing.action.configuration.parcel;

import de.alrevio.peppergis.client.event.ApplicationGlobalEventHandler;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.filter.parcel.pattern.ParcelFilterPatternSetupDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Parcel filter pattern setup dialog.
 */
public class ShowParcelFilterPatternSetupDialogAction extends AbstractAction {

	private static final long serialVersionUID = 3259825733843242526L;
	private Window parent;
	/**
	 * Shared event handler; the anonymous dialog's OK hook captures it to broadcast the refresh.
	 */
	private ApplicationGlobalEventHandler applicationGlobalEventHandler;

	/**
	 * Default constructor.
	 * 
	 * @param parent
	 */
	public ShowParcelFilterPatternSetupDialogAction(Window parent,
			ApplicationGlobalEventHandler applicationGlobalEventHandler) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.parcel.filterPatternSetupTitle"));
		this.parent = parent;
		this.applicationGlobalEventHandler = applicationGlobalEventHandler;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A new anonymous subclass on every call, so the refresh can be attached to the OK step
		// without changing the dialog class.
		ParcelFilterPatternSetupDialog parcelFilterPatternSetupDialog = new ParcelFilterPatternSetupDialog(parent) {
			private static final long serialVersionUID = -1854421664775859322L;

			@Override
			protected void doAfterOkAction() {
				// The inherited OK handling completes before the message goes out.
				super.doAfterOkAction();
				// This is the same message the parcel filter configuration action sends, so
				// listeners handle both dialogs' changes alike.
				applicationGlobalEventHandler.fireApplicationMessage(
						new ApplicationMessage<>(ApplicationMessage.Message.REFRESH_PARCEL_PATTERNS));
			}
		};
		parcelFilterPatternSetupDialog.setVisible(true);
	}
}
