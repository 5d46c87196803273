/*
 * Swing action that opens an AreaFilterPatternSetupDialog for the parent window. The dialog's OK
 * hook is extended so that, once the base OK logic finishes, REFRESH_AREA_PATTERNS is fired
 * through the global event handler given at construction.
 */
package de.alrevio.peppergis.client.swing.action.configuration.area;

import de.alrevio.peppergis.client.event.ApplicationGlobalEventHandler;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.simplebasearea.gui.filter.pattern.AreaFilterPatternSetupDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowAreaFilterPatternSetupDialogAction extends AbstractAction {

	private static final long serialVersionUID = 3259825733843242526L;

	private Window parent;
	/**
	 * Referenced from the anonymous dialog subclass to send the refresh message after OK.
	 */
	private ApplicationGlobalEventHandler applicationGlobalEventHandler;

	public ShowAreaFilterPatternSetupDialogAction(Window parent,
			ApplicationGlobalEventHandler applicationGlobalEventHandler) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.area.filterPatternSetupTitle"));
		this.parent = parent;
		this.applicationGlobalEventHandler = applicationGlobalEventHandler;
	}

	public void actionPerformed(ActionEvent e) {
		// Each trigger creates a separate dialog, and no earlier instance is reused.
		AreaFilterPatternSetupDialog areaFilterPatternSetupDialog = new AreaFilterPatternSetupDialog(parent) {
			private static final long serialVersionUID = -1854421664775859322L;

			@Override
			protected void doAfterOkAction() {
				// Calling super first keeps the base OK work. The refresh message is sent only if
				// that call returns normally.
				super.doAfterOkAction();
				ShowAreaFilterPatternSetupDialogAction.this.applicationGlobalEventHandler
						.fireApplicationMessage(new ApplicationMessage<>(
								ApplicationMessage.Message.REFRESH_AREA_PATTERNS));
			}
		};
		areaFilterPatternSetupDialog.setVisible(true);
	}
}
