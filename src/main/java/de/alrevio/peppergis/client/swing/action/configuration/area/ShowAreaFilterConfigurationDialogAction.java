/*
 * Swing action that opens an AreaFilterConfigurationDialog for the given parent. The dialog's OK
 * hook is extended so that, after the dialog's own OK handling, a REFRESH_AREA_PATTERNS message is
 * fired through the supplied global event handler.
 */
package de.alrevio.peppergis.client.swing.action.configuration.area;

import de.alrevio.peppergis.client.event.ApplicationGlobalEventHandler;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.simplebasearea.gui.filter.AreaFilterConfigurationDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for filter configuration for area layers
 */
public class ShowAreaFilterConfigurationDialogAction extends AbstractAction {

	private static final long serialVersionUID = 2288094387290006912L;

	private Window parent;
	/**
	 * Used from the anonymous dialog subclass via the outer-instance reference to fire the refresh
	 * message.
	 */
	private ApplicationGlobalEventHandler applicationGlobalEventHandler;

	public ShowAreaFilterConfigurationDialogAction(Window parent,
			ApplicationGlobalEventHandler applicationGlobalEventHandler) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.area.filterConfigurationTitle"));
		this.parent = parent;
		this.applicationGlobalEventHandler = applicationGlobalEventHandler;
	}

	public void actionPerformed(ActionEvent e) {
		// A new dialog is built on every trigger, and an already open one is not tracked or
		// reused.
		AreaFilterConfigurationDialog areaFilterConfigurationDialog = new AreaFilterConfigurationDialog(parent) {
			private static final long serialVersionUID = -406248080980946772L;

			@Override
			protected void doAfterOkAction() {
				// The base OK handling runs first, so the refresh message goes out only after it
				// returns.
				super.doAfterOkAction();
				ShowAreaFilterConfigurationDialogAction.this.applicationGlobalEventHandler
						.fireApplicationMessage(new ApplicationMessage<>(
								ApplicationMessage.Message.REFRESH_AREA_PATTERNS));
			}
		};
		areaFilterConfigurationDialog.setVisible(true);
	}
}
