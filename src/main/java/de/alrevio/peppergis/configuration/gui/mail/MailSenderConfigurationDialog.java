/*
 * Application-modal dialog around MailSenderConfigurationPane that gathers all edits into one
 * undo-manager transaction on its own model environment. The constructor builds, packs and centres
 * the dialog, starts the transaction and then shows it. Because of the modality, setVisible blocks
 * until the dialog is disposed. The OK action flushes the pane and closes at once if nothing
 * changed. Otherwise it asks whether to store the changes, discard them or keep editing.
 */
package de.alrevio.peppergis.configuration.gui.mail;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

public class MailSenderConfigurationDialog extends CommonDialog {

	private static final long serialVersionUID = 5062469163748972047L;

	/**
	 * A new environment with all modules allowed is created for each dialog instance. It is closed
	 * on every path that disposes the dialog.
	 */
	private ModelEnviroment modelEnviroment = new ModelEnviroment(this,
			PeppergisModuleContext.ALL_ALLOWED);

	private MailSenderConfigurationPane mailSenderConfigurationPane;

	public MailSenderConfigurationDialog(Component parent) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.mailSender"), Dialog.ModalityType.APPLICATION_MODAL);

		buildLayout();

		pack();

		SwingUtils.center(this, getOwner());

		// Must come before setVisible, because the modal dialog blocks there until it closes.
		modelEnviroment.getUndoManager().startTransaction();// starte
															// Transaktion damit
															// man beim schließen
															// einfach sagen
															// kann ob man
															// änderungen
															// speichern möchte
															// oder nicht

		setVisible(true);
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.close")) {
			private static final long serialVersionUID = 7731421970195283514L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The pane is flushed first so pending field edits reach the models before the
				// change check below. A failed update is rethrown unchecked.
				try {
					mailSenderConfigurationPane.close();
				} catch (EditableSubComponent.UpdateFailedException e1) {
					throw new RuntimeException(e1);
				}

				// If there is nothing to undo and the open transaction has no changes, the dialog
				// closes without asking.
				if (!(modelEnviroment.getUndoManager().canUndo() || modelEnviroment
						.getUndoManager().hasCurrentTransactionChanges())) {
					modelEnviroment.close();
					dispose();
				} else {
					int d = JOptionPane.showConfirmDialog(
							MailSenderConfigurationDialog.this,
							ModelEnviroment
									.getMessageResolver()
									.resolveMessage(
											"messages.default.question.applyChanges"),
							ModelEnviroment.getMessageResolver()
									.resolveMessage("messages.default.question"),
							JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

					// Yes finishes the transaction and stores it before closing. No closes without
					// storing. Cancel, or dismissing the prompt, matches no case, so the dialog
					// stays open with its edits intact.
					switch (d) {
					case JOptionPane.YES_OPTION:
						// Änderungen persistieren

						modelEnviroment.getUndoManager().finishTransaction("");
						try {
							modelEnviroment.getUndoManager().storeTransactions();
						} catch (ValidateException e1) {
							// darf nicht passieren
							throw new RuntimeException(e1);
						}
						modelEnviroment.close();
						dispose();
						break;
					case JOptionPane.NO_OPTION:
						// Änderungen verwerfen
						modelEnviroment.close();
						dispose();
						break;
					}
				}
			}
		};
	}

	/**
	 * No cancel action is supplied; the OK action alone decides between saving and discarding.
	 */
	@Override
	protected Action getCancelAction() {
		return null;
	}

	/**
	 * Keeps the created pane in the field that the OK action flushes.
	 */
	@Override
	protected Component getMainComponent() {
		return mailSenderConfigurationPane = new MailSenderConfigurationPane(
				modelEnviroment);
	}

}
