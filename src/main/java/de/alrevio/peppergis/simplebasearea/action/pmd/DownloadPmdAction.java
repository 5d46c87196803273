/*
 * Opens the PMD download dialog for the given base layer editor panel. If building the dialog
 * fails with a client import exception, the action shows an error box instead. Nothing else
 * changes state here: the action only keeps the panel it was created for and passes it to the
 * dialog.
 */
package de.alrevio.peppergis.simplebasearea.action.pmd;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.exception.ClientImportException;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.gui.pmd.PmdDownloadAreaDialog;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.SwingUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class DownloadPmdAction extends AbstractAction {

	private static final long serialVersionUID = 255297198684208642L;

	private BaseLayerEditorPanel baseLayerEditorPanel;

	public DownloadPmdAction(final BaseLayerEditorPanel baseLayerEditorPanel) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.pmd.downloadAction"));
		this.baseLayerEditorPanel = baseLayerEditorPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// Creating the dialog is what can throw ClientImportException, so nothing is shown
			// when it fails; pack sizes the dialog to its content before it becomes visible.
			PmdDownloadAreaDialog dialog = new PmdDownloadAreaDialog(baseLayerEditorPanel);
			dialog.pack();
			dialog.setVisible(true);
		}
		catch (ClientImportException cie) {
			ErrorMessages msgs = cie.getErrorMessages();

			// The exception's collected error messages are preferred and joined one per line; when
			// they are null or empty, the exception's own message is shown instead.
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(baseLayerEditorPanel),
					(msgs != null && msgs.hasErrors()) ? ModelEnviroment.getMessageResolver().resolveMessages(msgs,
							"\n") : cie.getMessage(), ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.default.error"), JOptionPane.ERROR_MESSAGE);
		}
	}
}
