/*
 * Swing action that opens a PrintConfigrationDialog on a new ModelEnviroment with ALL_ALLOWED and
 * an undo transaction already started. The dialog is sized to the screen before it is shown.
 */
package de.alrevio.peppergis.client.swing.action.configuration;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.print.PrintConfigrationDialog;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowPrintConfigrationDialogAction extends AbstractAction {

	private static final long serialVersionUID = 3937490008185683897L;

	private Window parent;

	public ShowPrintConfigrationDialogAction(Window parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.print.configuration"));
		this.parent = parent;
	}

	public void actionPerformed(ActionEvent e) {
		ModelEnviroment modelEnviroment = new ModelEnviroment(parent, PeppergisModuleContext.ALL_ALLOWED);
		modelEnviroment.getUndoManager().startTransaction();
		PrintConfigrationDialog dialog = new PrintConfigrationDialog(parent, modelEnviroment);
		// The reference for sizing is the window or internal frame found from parent, not parent
		// itself.
		SwingUtils.resizeToMaxScreen(dialog, SwingUtils.findWindowOrInternalFrameParent(parent));
		// The environment is registered before the dialog becomes visible.
		modelEnviroment.closeOnCloseWindow(dialog);
		dialog.setVisible(true);

	}
}
