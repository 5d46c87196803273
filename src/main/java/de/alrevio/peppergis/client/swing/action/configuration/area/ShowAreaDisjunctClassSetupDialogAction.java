/*
 * Swing action that constructs an area disjunct-class quick filter dialog. After a save, the
 * dialog broadcasts REFRESH_AREA_DISJUNCT_CLASS_PATTERNS through the global event handler given to
 * the constructor.
 */
package de.alrevio.peppergis.client.swing.action.configuration.area;

import de.alrevio.peppergis.client.event.ApplicationGlobalEventHandler;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.filter.quick.disjunctclass.area.AreaDisjunctClassQuickFilterDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Configuration Dialog for disjunt class attribute mappings of areas
 */
public class ShowAreaDisjunctClassSetupDialogAction extends AbstractAction {

	private static final long serialVersionUID = 3259825733843242526L;

	private Window parent;
	/**
	 * Captured by the anonymous dialog subclass, which fires its message through this handler.
	 */
	private ApplicationGlobalEventHandler applicationGlobalEventHandler;

	public ShowAreaDisjunctClassSetupDialogAction(Window parent,
			ApplicationGlobalEventHandler applicationGlobalEventHandler) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.quick.disjunct.area"));
		this.parent = parent;
		this.applicationGlobalEventHandler = applicationGlobalEventHandler;
	}

	public void actionPerformed(ActionEvent e) {
		// The method only constructs the anonymous subclass. It keeps no reference and makes no
		// setVisible call here.
		new AreaDisjunctClassQuickFilterDialog(parent) {
			private static final long serialVersionUID = -7926953801383428479L;

			@Override
			protected void doAfterSave() {
				ShowAreaDisjunctClassSetupDialogAction.this.applicationGlobalEventHandler
						.fireApplicationMessage(new ApplicationMessage<>(
								ApplicationMessage.Message.REFRESH_AREA_DISJUNCT_CLASS_PATTERNS));
			}
		};
	}
}
