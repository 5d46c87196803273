/*
 * Internal frame for wage deltas that owns a WAGE_DELTA ModelEnviroment and shows a
 * WageDeltaManagerGui built on it. The environment must exist before the gui, which receives it in
 * its constructor. close() asks whether pending undoable changes should be saved and closes the
 * environment only once that question is settled. Application messages are passed to the gui, and
 * the gui's answer becomes this frame's answer.
 */
package de.alrevio.peppergis.client.swing.wage;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.wage.gui.history.WageDeltaManagerGui;

import java.io.IOException;

import javax.swing.JOptionPane;

import org.ralsarix.swing.InternalFrame;

public class WageInternalFrame extends AbstractPepperGisInternalFrame {

	private static final long serialVersionUID = 5949310542605651236L;
	
	private ModelEnviroment modelEnviroment;
	
	private WageDeltaManagerGui gui;

	public WageInternalFrame(PepperGisDesktopApplication application) throws IOException {
		super(application, "Lohn Delta", true, true, true);
		modelEnviroment = new ModelEnviroment(application, PeppergisModule.WAGE_DELTA);
		gui = new WageDeltaManagerGui(modelEnviroment);
		getContentPane().add(gui);
		setSize(600, 400);
	}

	@Override
	public InternalFrame.CloseType close() {
		if(modelEnviroment.getUndoManager().canUndo()) {
			int choice = JOptionPane.showConfirmDialog(this, 
					"Wollen Sie die \u00c4nderungen speichern?", 
					"\u00c4nderungen speichern", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			// Any choice other than YES or NO, such as CANCEL or closing the dialog, keeps the
			// frame open and the environment alive.
			switch(choice) {
			default:
				return InternalFrame.CloseType.REJECT_CLOSING;
			case JOptionPane.YES_OPTION:
				try {
					modelEnviroment.getUndoManager().storeTransactions();
				} catch (ValidateException e) {
					// A validation failure goes to the undo manager's handler, and the frame stays
					// open.
					modelEnviroment.getUndoManager().handleValidateException(e);
					return InternalFrame.CloseType.REJECT_CLOSING;
				}
				break;
			case JOptionPane.NO_OPTION:
				break;
			}
		}
		// Reached after NO, after a successful store, or when nothing could be undone.
		modelEnviroment.close();
		return InternalFrame.CloseType.CLOSE;
	}

	@Override
	public boolean consumeApplicationMessage(ApplicationMessage<?> message) {
		super.consumeApplicationMessage(message);
		// Unlike the base call above, whose result is ignored, the gui's return value decides
		// whether the message counts as consumed.
		return gui.consumeApplicationMessage(message);
	}
	
	
	
}
