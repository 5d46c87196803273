/*
 * Opens the configuration dialog for the external system labelled "ferag" when the action fires.
 * Each invocation builds a fresh model environment with all modules allowed, shows the dialog and
 * centers it on the stored parent component.
 */
package de.alrevio.peppergis.client.swing.action.configuration.externalsystems.ferag;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.configuration.gui.externalsystems.ferag.FeragConfigConfigurationDialog;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowFeragConfigurationDialogAction extends AbstractAction {

	private static final long serialVersionUID = 8133325147053598337L;

	private Component parent;

	public ShowFeragConfigurationDialogAction(Component parent) {
		// The action's display text is resolved once, at construction, from the message key
		// "ferag".
		super(ModelEnviroment.getMessageResolver().resolveMessage("ferag"));
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A new environment is created on every click, so each dialog starts from its own model
		// state rather than one shared across openings.
		ModelEnviroment modelEnviroment = new ModelEnviroment(parent, PeppergisModuleContext.ALL_ALLOWED);
		FeragConfigConfigurationDialog feragConfigConfigurationDialog = new FeragConfigConfigurationDialog(modelEnviroment, parent);
		feragConfigConfigurationDialog.setVisible(true);
		// Centering runs after setVisible, relative to the same parent that owns the dialog.
		SwingUtils.center(feragConfigConfigurationDialog, parent);
	}

}
