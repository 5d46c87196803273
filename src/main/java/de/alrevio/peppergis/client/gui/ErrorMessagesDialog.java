/*
 * Shows error text in a MessageDialog using the localized error window title and
 * JOptionPane.ERROR_MESSAGE. The static createAndShow methods build, pack and show it, and the
 * list variant first joins its messages into one text.
 */
package de.alrevio.peppergis.client.gui;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Component;
import java.util.List;

import javax.swing.JOptionPane;

import org.ralsarix.util.StringUtil;

/**
 * Ein Error Dialog
 * 
 *
 */
public class ErrorMessagesDialog extends MessageDialog {
	
	private static final long serialVersionUID = -1910513719925796067L;

	public ErrorMessagesDialog(String errorDescription, Component parentComponent){
		super(ModelEnviroment.getMessageResolver().resolveMessage("gui.common.errormessage.window.title"), errorDescription, parentComponent, JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Erstellt und zeigt den ErrorDialog
	 * 
	 * @param errorDescription
	 * @param parentComponent
	 */
	public static void createAndShow(String errorDescription, Component parentComponent){
		ErrorMessagesDialog errorDialog = new ErrorMessagesDialog(errorDescription, parentComponent);
		// Packing before setVisible sizes the dialog to its content.
		errorDialog.pack();
		errorDialog.setVisible(true);
	}
	
	/**
	 * Erstellt und zeigt den ErrorDialog
	 * 
	 * @param errors
	 * @param parentComponent
	 */
	public static void createAndShow(List<String> errors, Component parentComponent){
		// Joins the messages with newlines, so the list A, B becomes "A\nB" and each error shows
		// on its own line.
		String collectedErrors = StringUtil.implode(errors, "\n");
		createAndShow(collectedErrors, parentComponent);
	}
}
