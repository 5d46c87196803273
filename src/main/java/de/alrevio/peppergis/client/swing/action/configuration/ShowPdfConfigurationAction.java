/*
 * Swing action that opens a PdfChooserDialog inside an undo transaction on a new ModelEnviroment.
 * The transaction starts before the dialog exists, and the dialog's callback ends it. On OK the
 * transaction is finished, stored and the environment closed. On cancel it is rolled back and the
 * environment closed.
 */
package de.alrevio.peppergis.client.swing.action.configuration;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.pdf.PdfChooserDialog;
import de.alrevio.peppergis.exception.ValidateException;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowPdfConfigurationAction extends AbstractAction {

	private static final long serialVersionUID = 3937490008185683897L;

	private Window parent;

	public ShowPdfConfigurationAction(Window parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.pdfs"));
		this.parent = parent;
	}

	public void actionPerformed(ActionEvent e) {
		// Final because the anonymous CallBack refers to it.
		final ModelEnviroment modelEnviroment = new ModelEnviroment(parent, PeppergisModuleContext.ALL_ALLOWED);
		modelEnviroment.getUndoManager().startTransaction();
		PdfChooserDialog pdfChooserDialog = new PdfChooserDialog(parent, modelEnviroment, true);
		pdfChooserDialog.setCallBack(new PdfChooserDialog.CallBack() {

			@Override
			public void executeAfterOk() {
				modelEnviroment.getUndoManager().finishTransaction("");
				try {
					modelEnviroment.getUndoManager().storeTransactions();
				} catch (ValidateException e1) {
					// Storing can throw the checked ValidateException, which leaves here as a
					// RuntimeException and skips modelEnviroment.close().
					throw new RuntimeException(e1);
				}
				modelEnviroment.close();
			}

			@Override
			public void executeAfterCancel() {
				// Rolling back before close() drops the PDF changes made in the dialog.
				modelEnviroment.getUndoManager().rollbackTransaction();
				modelEnviroment.close();
			}
		});
		modelEnviroment.closeOnCloseWindow(pdfChooserDialog);
		pdfChooserDialog.setVisible(true);
	}
}
