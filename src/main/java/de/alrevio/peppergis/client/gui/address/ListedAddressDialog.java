/*
 * Application-modal dialog that shows a ListedAddressPane offering every Country value and records
 * whether it was closed with OK or Cancel; callers read isWasOk and getAddressPane afterwards.
 */
package de.alrevio.peppergis.client.gui.address;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.international.country.Country;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ListedAddressDialog extends CommonDialog {

	private static final long serialVersionUID = -766821520939428367L;

	private ListedAddressPane addressPane;

	/**
	 * Starts false and becomes true only through the OK action.
	 */
	private boolean wasOk;

	private Country preselectedCountry;

	public ListedAddressDialog(Window parent, String title,
			Country preselectedCountry) {
		super(parent, title, Dialog.ModalityType.APPLICATION_MODAL);
		// getMainComponent reads this value when it creates the pane, so it is stored before
		// buildLayout.
		this.preselectedCountry = preselectedCountry;
		buildLayout();
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("buttons.ok")) {
			private static final long serialVersionUID = -2919348934221170638L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Set before dispose, so the result is in place as soon as the dialog closes.
				wasOk = true;
				dispose();
			}
		};
	}

	@Override
	protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("buttons.cancel")) {
			private static final long serialVersionUID = -2867877781305886638L;

			@Override
			public void actionPerformed(ActionEvent e) {
				wasOk = false;
				dispose();
			}
		};
	}

	@Override
	protected Component getMainComponent() {
		// Creates a new pane on each call and keeps it in addressPane, which getAddressPane
		// returns; that field is null until this runs.
		addressPane = new ListedAddressPane(Country.values(),
				preselectedCountry);
		return addressPane;
	}

	public ListedAddressPane getAddressPane() {
		return addressPane;
	}

	public boolean isWasOk() {
		return wasOk;
	}

}
