/*
 * Swing action that opens the POI filter configuration dialog and, when the user confirms it,
 * broadcasts a REFRESH_POI_PATTERNS message through the global event handler. It stores the owner
 * window and the handler at construction. Each invocation builds an anonymous dialog subclass
 * whose OK hook runs the inherited handling first and then fires the message.
 */
package de.alrevio.peppergis.client.swing.action.configuration.poi;

import de.alrevio.peppergis.client.event.ApplicationGlobalEventHandler;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.filter.poi.PoiFilterConfigurationDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * POI filter configuration dialog.
 */
public class ShowPoiFilterConfigurationDialogAction extends AbstractAction {

	private static final long serialVersionUID = 2288094387290006912L;
	private Window parent;
	/**
	 * Captured by the anonymous dialog so its OK hook can notify the rest of the application.
	 */
	private ApplicationGlobalEventHandler applicationGlobalEventHandler;

	/**
	 * Default constructor.
	 * 
	 * @param parent
	 */
	public ShowPoiFilterConfigurationDialogAction(Window parent,
			ApplicationGlobalEventHandler applicationGlobalEventHandler) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.poi.filterConfigurationTitle"));
		this.parent = parent;
		this.applicationGlobalEventHandler = applicationGlobalEventHandler;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Subclassed anonymously on every call so the OK step can also fire the refresh, and each
		// opening gets a new dialog.
		PoiFilterConfigurationDialog poiFilterConfigurationDialog = new PoiFilterConfigurationDialog(parent) {
			private static final long serialVersionUID = -406248080980946772L;

			@Override
			protected void doAfterOkAction() {
				// The dialog's own OK handling runs before the message is fired.
				super.doAfterOkAction();
				// The POI counterpart of the parcel refresh message, fired on OK only.
				applicationGlobalEventHandler
						.fireApplicationMessage(new ApplicationMessage<>(ApplicationMessage.Message.REFRESH_POI_PATTERNS));
			}
		};
		poiFilterConfigurationDialog.setVisible(true);
	}
}
