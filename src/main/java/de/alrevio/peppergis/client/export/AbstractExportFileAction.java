/*
 * Serves as a Swing action template for exporting files. On activation it builds a context, checks
 * it, and asks the subclass for named byte contents, error messages and an extra value. It then
 * either shows the errors in a dialog or saves the contents. Subclasses adjust the steps by
 * overriding createContext, checkConditions, save and isWithoutFileSuffix; by default the context
 * is null and the checks always pass.
 */
package de.alrevio.peppergis.client.export;

import de.alrevio.peppergis.client.file.FileUtil;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.util.message.Message;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.ErrorMessageDialog;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.ralsarix.util.datatypes.Tripel;

public abstract class AbstractExportFileAction<T, S>  extends AbstractAction {

	private static final long serialVersionUID = 5692750046016642924L;
	private Component parent;
	private String fileExtension;

	public AbstractExportFileAction(String title, Component parent, String fileExtension) {
		super(title);
		this.parent = parent;
		this.fileExtension = fileExtension;
	}
	
	protected void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}
	
	protected Component getParent() {
		return parent;
	}

	/**
	 * The triple holds the contents keyed by name, the error messages, and an extra value that is
	 * passed on to save; returning null ends the action without any dialog.
	 */
	protected abstract Tripel<Map<String, byte[]>, ErrorMessages, S> getContent(T context) throws ClientExportException;
		
	/**
	 * Steps run strictly in order; save is reached only when checkConditions passes and getContent
	 * returns a non-null triple without errors.
	 */
	public void actionPerformed(ActionEvent e)  {
		T t = createContext();
		if(checkConditions(t)) {
			try {
				Tripel<Map<String, byte[]>, ErrorMessages, S> content = getContent(t);
				if(content != null) {
					if (content.getElement2().hasErrors()) {
	
						ErrorMessageDialog errorMessageDialog = new ErrorMessageDialog(
								SwingUtils.findWindowParent(parent), ModelEnviroment.getMessageResolver(),
								content.getElement2(), new Message("messages.default.error"), new Message("messages.default.ok"),
								ClientSwingUtil.PEPPER_IMAGE);
						errorMessageDialog.setVisible(true);
						
					} else {
						save(content.getElement1(), content.getElement2(), content.getElement3());
					}
				}
			} catch (ClientExportException ex) {			
				// The resolved "messages.default.error" text is shown as the message body and the
				// exception text as the dialog title.
				JOptionPane.showMessageDialog(parent, ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.default.error"), ex.getMessage(), JOptionPane.ERROR_MESSAGE);
			} catch (IOException ex) {			
				JOptionPane.showMessageDialog(parent, ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.default.error"), ex.getMessage(), JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	protected T createContext() {
		// standard behavior
		return null;
	}
	protected boolean checkConditions(T t) {
		// standard behavior
		return true;
	}
	
	
	/**
	 * The default ignores errorMessages and extra and writes the contents through FileUtil with
	 * the stored extension.
	 */
	protected File save (Map<String, byte[]> content, ErrorMessages errorMessages, S extra) throws IOException {
		return FileUtil.saveFile(content, parent, fileExtension, isWithoutFileSuffix());
	}
	
	protected String getFileExtension() {
		return fileExtension;
	}
	
	protected boolean isWithoutFileSuffix() {
		 return false;
	}
}
