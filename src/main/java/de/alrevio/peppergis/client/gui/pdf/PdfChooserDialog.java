/*
 * Wraps the PDF list chooser pane in an application-modal dialog titled from the "messages.pdfs"
 * message and centred over its parent. The pane is created in getMainComponent, and the selection
 * getters read from it. OK and Cancel both close the dialog, and each first runs the matching
 * method of an optional CallBack.
 */
package de.alrevio.peppergis.client.gui.pdf;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.DialogDisposeAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.PdfModel;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.Action;

public class PdfChooserDialog extends CommonDialog {

	private static final long serialVersionUID = -6567115468668910583L;

	/**
	 * Hooks that OK and Cancel run just before the dialog is disposed.
	 */
	public static interface CallBack {

		public void executeAfterOk();

		public void executeAfterCancel();

	}

	private ModelEnviroment modelEnviroment;

	private PdfListChooserPane pdfChooserPane;

	private CallBack callBack;

	private boolean editable;

	public PdfChooserDialog(Window parent, ModelEnviroment modelEnviroment, boolean editable) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.pdfs"),
				Dialog.ModalityType.APPLICATION_MODAL);
		// Both fields are read by getMainComponent, so they are assigned before the layout is
		// built.
		this.modelEnviroment = modelEnviroment;
		this.editable = editable;

		buildLayout();

		pack();

		SwingUtils.centerDialog(this, parent);
	}

	@Override
	protected Action getCancelAction() {
		return new DialogDisposeAction(this) {
			private static final long serialVersionUID = -802907189365257162L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The callback is optional; without one, Cancel only disposes the dialog.
				if (callBack != null) {
					callBack.executeAfterCancel();
				}
				// The callback runs first, so it can still read the selection before the dialog is
				// disposed.
				super.actionPerformed(e);
			}
		};
	}

	@Override
	protected Component getMainComponent() {
		// The pane is kept in a field because the selection getters delegate to it.
		pdfChooserPane = new PdfListChooserPane(modelEnviroment,editable);
		return pdfChooserPane;
	}

	@Override
	protected Action getOkAction() {
		return new DialogDisposeAction(this, ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.ok")) {
			private static final long serialVersionUID = 7920085483611142036L;

			@Override
			public void actionPerformed(ActionEvent e) {
				if (callBack != null) {
					callBack.executeAfterOk();
				}
				super.actionPerformed(e);
			}
		};
	}

	/**
	 * Returns null when nothing is selected.
	 */
	public Long getSelectedPdfModelId() {
		return pdfChooserPane.getSelectedPdfModelId();
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public PdfModel getSelectedPdf() {
		return pdfChooserPane.getSelectedPdf();
	}

}
