/*
 * Swing action that asks the server for letters without a parcel and either opens a dialog listing
 * them or shows a "no data" message. Each click builds a fresh model environment tied to the
 * parent window.
 */
package de.alrevio.peppergis.configuration.gui.actions;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.configuration.gui.letter.LettersWithNoParcelDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class ProcessLettersWithoutParcelAction extends AbstractAction {
	private static final long serialVersionUID = 4131797842155922179L;

	private Window parent;

	public ProcessLettersWithoutParcelAction(Window parent) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.revise"));
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ModelEnviroment modelEnvironment = new ModelEnviroment(parent);
		// The call is made twice: first with false, whose result is discarded, then with true,
		// whose returned collection alone decides what is shown.
		modelEnvironment.getAllCaller().getLetterCaller().processLettersWithoutParcel(false);
		Collection<LetterModel> letters = modelEnvironment.getAllCaller().getLetterCaller()
				.processLettersWithoutParcel(true);
		// An empty result opens no dialog; the user only gets an informational message.
		if (!letters.isEmpty()) {
			LettersWithNoParcelDialog dialog = new LettersWithNoParcelDialog(parent, letters, modelEnvironment);
			dialog.setVisible(true);
		} else {
			JOptionPane.showMessageDialog(parent,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.noDataToProcess"));
		}
	}

}
