/*
 * Modal dialog built around an ImageListChooserPane, where the user picks an image and, if
 * editable, adds, renames or removes images. OK first runs the pane's name check and keeps the
 * dialog open while there are errors; otherwise it runs the optional callback and closes. Cancel
 * runs the callback's cancel hook and closes. imageChooserPane is assigned only in
 * getMainComponent, and the selection getters delegate to it.
 */
package de.alrevio.peppergis.client.gui.image;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.DialogDisposeAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.ralsarix.util.StringUtil;

public class ImageChooserDialog extends CommonDialog {

	private static final long serialVersionUID = -6567115468668910583L;

	private ModelEnviroment modelEnviroment;

	private ImageListChooserPane imageChooserPane;

	/**
	 * Optional hooks run before the dialog closes; a null value means no callback is run.
	 */
	private CallBack callBack;

	private boolean editable;

	public ImageChooserDialog(final Window parent, ModelEnviroment modelEnviroment, boolean editable) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.images"),
				Dialog.ModalityType.APPLICATION_MODAL);
		this.modelEnviroment = modelEnviroment;
		this.editable = editable;
		// The layout is built before pack() so pack() can size the dialog to its contents before
		// it is centered over the parent.
		buildLayout();
		pack();
		SwingUtils.centerDialog(this, parent);
	}

	protected Action getCancelAction() {
		return new DialogDisposeAction(this) {
			private static final long serialVersionUID = -802907189365257162L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The callback runs before super.actionPerformed closes the dialog.
				if (callBack != null) {
					callBack.executeAfterCancel();
				}
				super.actionPerformed(e);
			}
		};
	}

	@Override
	protected Component getMainComponent() {
		imageChooserPane = new ImageListChooserPane(modelEnviroment, editable);
		return imageChooserPane;
	}

	protected Action getOkAction() {
		return new DialogDisposeAction(this, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {
			private static final long serialVersionUID = 7920085483611142036L;

			public void actionPerformed(ActionEvent e) {
				Collection<String> errors = imageChooserPane.check();
				if (!errors.isEmpty()) {
					// Errors are joined one per line, and any literal backslash-n sequence inside
					// a message is replaced by the platform line separator.
					JTextArea jta = new JTextArea(StringUtil.implode(errors, "\n").replaceAll("\\\\n",
							System.getProperty("line.separator")));
					JOptionPane.showMessageDialog(ImageChooserDialog.this, jta, "", JOptionPane.ERROR_MESSAGE);
					// Returning here keeps the dialog open and skips both the callback and
					// closing.
					return;
				}
				if (callBack != null) {
					callBack.executeAfterOk();
				}
				super.actionPerformed(e);
			}
		};
	}

	public Long getSelectedImageModelId() {
		return imageChooserPane.getSelectedImageModelId();
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	public ImageModel getSelectedImage() {
		return imageChooserPane.getSelectedImage();
	}

	/**
	 * Called by the OK and Cancel actions just before the dialog closes.
	 */
	public interface CallBack {
		void executeAfterOk();

		void executeAfterCancel();
	}

}
