/*
 * Swing action that opens the area layer configuration dialog. If the dialog it opened before is
 * still visible, that dialog is raised. Otherwise a new ModelEnviroment with ALL_ALLOWED and a new
 * dialog bound to it are created.
 */
package de.alrevio.peppergis.client.swing.action.configuration.area;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.area.AdminAreaLayerConfigurationDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowAreaLayerDialogAction extends AbstractAction {
	private static final long serialVersionUID = -5227699749675883327L;

	private Window owner;
	/**
	 * The dialog from the previous trigger. It stays null until the first trigger.
	 */
	private AdminAreaLayerConfigurationDialog areaLayerDialog;

	public ShowAreaLayerDialogAction(Window owner) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.configuration"));
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {

		// A hidden dialog counts as closed and is replaced rather than reshown.
		if (areaLayerDialog != null && areaLayerDialog.isVisible()) {
			areaLayerDialog.toFront();
		} else {
			ModelEnviroment modelEnviroment = new ModelEnviroment(owner, PeppergisModuleContext.ALL_ALLOWED);
			areaLayerDialog = new AdminAreaLayerConfigurationDialog(owner, modelEnviroment);
			// Registration precedes setVisible, so it is set up before the dialog appears.
			modelEnviroment.closeOnCloseWindow(areaLayerDialog);

			areaLayerDialog.setVisible(true);
		}

	}

}
