/*
 * Swing action that opens the POI filter pattern setup dialog and tells the application when the
 * user confirms it. The owner window and the global event handler are kept from construction. Each
 * invocation creates an anonymous dialog subclass whose OK hook runs the dialog's own handling and
 * then fires REFRESH_POI_PATTERNS.
 */
package de.alrevio.peppergis.client.swing.action.configuration.poi;

import de.alrevio.peppergis.client.event.ApplicationGlobalEventHandler;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.filter.poi.pattern.PoiFilterPatternSetupDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * POI filter pattern setup dialog.
 */
public class ShowPoiFilterPatternSetupDialogAction extends AbstractAction {

	private static final long serialVersionUID = 3259825733843242526L;
	private Window parent;
	/**
	 * Event handler used only inside the anonymous dialog's OK hook.
	 */
	private ApplicationGlobalEventHandler applicationGlobalEventHandler;

	/**
	 * Default constructor.
	 * 
	 * @param parent
	 */
	public ShowPoiFilterPatternSetupDialogAction(Window parent,
			ApplicationGlobalEventHandler applicationGlobalEventHandler) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.poi.filterPatternSetupTitle"));
		this.parent = parent;
		this.applicationGlobalEventHandler = applicationGlobalEventHandler;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A new anonymous dialog per call, extended only to add the notification after OK.
		PoiFilterPatternSetupDialog poiFilterPatternSetupDialog = new PoiFilterPatternSetupDialog(parent) {
			private static final long serialVersionUID = -1854421664775859322L;

			@Override
			protected void doAfterOkAction() {
				// The inherited OK handling runs first, so the message follows it.
				super.doAfterOkAction();
				// The same message the POI filter configuration action sends, so both dialogs
				// trigger the same refresh.
				applicationGlobalEventHandler
						.fireApplicationMessage(new ApplicationMessage<>(ApplicationMessage.Message.REFRESH_POI_PATTERNS));
			}
		};
		poiFilterPatternSetupDialog.setVisible(true);
	}
}
