/*
 * Runs an importer inside a wizard dialog. The importer is created through the subclass factory on
 * the first trigger and reused afterwards. Each trigger asks it for a wizard and a worker, loads
 * the icon, and opens either an asynchronous wizard dialog or a synchronous one. The synchronous
 * one adds error display and leave/finish hooks. Subclasses supply the title and importer and may
 * override the size, leave and finish hooks.
 */
package de.alrevio.peppergis.importer.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.Importer;
import de.alrevio.peppergis.exception.ClientImportException;
import de.alrevio.peppergis.importer.gui.AsynchronousWizardDialog;
import de.alrevio.util.assistant.editor.WizardDialog;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.Wizard;

import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JDialog;

public abstract class AbstractImportAction extends AbstractAction {

	private static final long serialVersionUID = -3268720230212400191L;

	private Window parent;

	private Importer importer;

	private boolean asynchronous;

	public AbstractImportAction(Window parent, boolean asynchronous) {
		this.parent = parent;
		this.asynchronous = asynchronous;
		// getImporterTitle runs inside this constructor, before subclass fields are initialised.
		super.putValue(NAME, getImporterTitle());
	}

	protected abstract String getImporterTitle();

	protected abstract Importer createImporter();

	@Override
	public void actionPerformed(ActionEvent e) {
		// Created once per action instance; later triggers reuse the same importer.
		if (importer == null) {
			importer = createImporter();
		}
		Wizard wizard = importer.getWizard();
		Worker worker = importer.getWorker(parent);
		Image image;
		try {
			// An IOException while reading the icon becomes an unchecked exception, so no dialog
			// opens.
			image = ImageIO.read(AbstractImportAction.class
					.getResourceAsStream("/images/pepper.png"));
		} catch (IOException ioEx) {
			throw new RuntimeException(ioEx);
		}
		WizardDialog wizardDialog;
		// Only the size hook reaches the asynchronous dialog; the exception mapping and the
		// leave/finish hooks apply to the synchronous branch alone.
		if (asynchronous) {
			wizardDialog = new AsynchronousWizardDialog(parent, wizard, worker,
					image) {
				@Override
				protected void modifySize(JDialog dialog) {
					super.modifySize(dialog);
					AbstractImportAction.this.modifyWizardDialogSize(dialog);
				}
			};
		} else {
			wizardDialog = new WizardDialog(parent, wizard, worker, image,
					ModelEnviroment.getMessageResolver()) {
				@SuppressWarnings("unchecked")
				@Override
				protected void handleException(RuntimeException e) {
					// A ClientImportException cause shows its resolved error messages joined by
					// newlines; any other exception shows its own message on the result page.
					if (e.getCause() != null
							&& e.getCause() instanceof ClientImportException) {
						ClientImportException cause = (ClientImportException) e
								.getCause();
						getResultPage().showResult(
								ModelEnviroment.getMessageResolver()
										.resolveMessages(
												cause.getErrorMessages(), "\n"));
					} else {
						getResultPage().showResult(e.getMessage());
					}
				}

				@Override
				protected void modifySize(JDialog dialog) {
					super.modifySize(dialog);
					AbstractImportAction.this.modifyWizardDialogSize(dialog);
				}

				@Override
				protected boolean processLeaveActions() {
					// The subclass hook runs first; if it returns false, the dialog's own leave
					// actions are skipped.
					return AbstractImportAction.this.processLeaveActions()
							&& super.processLeaveActions();
				}

				@Override
				protected boolean processFinishActions() {
					// The dialog's finish actions run first; the subclass hook runs only if they
					// succeed.
					return super.processFinishActions()
							&& AbstractImportAction.this.processFinishActions();
				}
			};
		}
		wizardDialog.show();
	}

	/**
	 * The default hooks allow leaving and finishing and leave the size unchanged.
	 */
	protected boolean processFinishActions() {
		return true;
	}

	protected void modifyWizardDialogSize(JDialog dialog) {
	}

	protected boolean processLeaveActions() {
		return true;
	}

	protected Window getParent() {
		return parent;
	}

}
