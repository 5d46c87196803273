/*
 * Runs a wizard's Worker synchronously when the user finishes the wizard, shows the worker's
 * result text on the result page and passes its result state on as the user option. If the worker
 * also returns non-empty result data, that data is offered for saving as a csv file.
 */
package de.alrevio.peppergis.importer.gui;

import de.alrevio.peppergis.client.file.FileUtil;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.assistant.editor.WizardDialog;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.Wizard;

import java.awt.Image;
import java.awt.Window;
import java.io.IOException;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsynchronousWizardDialog extends WizardDialog {

	private static final Logger LOGGER = LoggerFactory.getLogger(AsynchronousWizardDialog.class);

	public AsynchronousWizardDialog(Window parent, Wizard wizard, Worker worker, Image iconImage) {
		super(parent, wizard, worker, iconImage, ModelEnviroment.getMessageResolver());
	}

	@Override
	protected void finishInternal() {
		try {
			Worker worker = getWorker();
			worker.process();
			String resultString = worker.getResultString();
			getResultPage().showResult(resultString);
			setUserOption(worker.getResultState());

			byte[] resultData = worker.getResultData();
			if (resultData != null && resultData.length > 0) {
				FileUtil.saveFile(Collections.singletonMap("", resultData), getDialog(),
						"csv", true);
			}
		} catch (RuntimeException | IOException e) {
			// The logging call is guarded so that even a failure inside the logger still lets the
			// error text reach the result page and the ERROR state be set.
			try {
				LOGGER.error(e.getMessage(), e);
			} catch (Exception ae) {
				System.err.println("Exception!");
			}
			getResultPage().showResult(e.getMessage());
			setUserOption(Worker.State.ERROR);
		}
	}
}
