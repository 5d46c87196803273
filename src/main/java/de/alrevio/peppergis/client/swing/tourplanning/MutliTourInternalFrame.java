/*
 * Internal frame that hosts the multi-tour planning pane, with its own ModelEnviroment for the
 * tour-planning module and a menu bar driven by that pane. The constructor creates the environment
 * and pane first because the menu bar is built from the pane. close() settles whether pending
 * undoable changes are saved, discarded or kept open, and only then lets the pane clean up and
 * closes the environment. Application messages reach the pane only when the user has the
 * tour-planning module.
 */
package de.alrevio.peppergis.client.swing.tourplanning;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.planning.gui.MultiTourPlanningMainPane;
import de.alrevio.peppergis.planning.gui.MutliTourPlanningMenuBar;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.beans.PropertyVetoException;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.ralsarix.swing.InternalFrame;
import org.ralsarix.swing.navigator.NavigatorPanel;

@Deprecated
public class MutliTourInternalFrame extends AbstractPepperGisInternalFrame {

	private static final long serialVersionUID = -3466760977759754846L;
	
	private MultiTourPlanningMainPane pane;
	
	private ModelEnviroment modelEnviroment;
	
	public MutliTourInternalFrame(PepperGisDesktopApplication application) throws IOException, PropertyVetoException {
		super(application, ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.multiPlanning"), true, false, false);
		
		// The environment is created inline and kept in a field so close() can query its undo
		// manager and later close it.
		add(pane = new MultiTourPlanningMainPane(this, modelEnviroment = new ModelEnviroment(application, PeppergisModule.TOUR_PLANNING)));
		
		this.setJMenuBar(new MutliTourPlanningMenuBar(pane));
		
		pack();
	}
	
	@Override
	public InternalFrame.CloseType close() {
		if(modelEnviroment.getUndoManager().canUndo()) {
			int choice = JOptionPane.showConfirmDialog(this, 
					"Wollen Sie die \u00c4nderungen speichern?", 
					"\u00c4nderungen speichern", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			// The default branch covers CANCEL and a dismissed dialog (CLOSED_OPTION), both of
			// which keep the frame open. NO skips storing and goes on to close.
			switch(choice) {
			default:
				return InternalFrame.CloseType.REJECT_CLOSING;
			case JOptionPane.YES_OPTION:
				try {
					modelEnviroment.getUndoManager().storeTransactions();
				} catch (ValidateException e) {
					modelEnviroment.getUndoManager().handleValidateException(e);
					// If validation fails while storing, the frame stays open after the undo
					// manager has handled the exception.
					return InternalFrame.CloseType.REJECT_CLOSING;
				}
				break;
			case JOptionPane.NO_OPTION:
				break;
			}
		}
		// This is reached only when no changes are pending or the save decision succeeded, so a
		// rejected close leaves the pane and environment untouched.
		pane.actionBeforeClose();
		modelEnviroment.close();
		return InternalFrame.CloseType.CLOSE;
	}
	
	@Override
	public NavigatorPanel getCurrentNavigatorPanel() {
		return pane.getNavigatorPanel();
	}


	@Override
	public boolean consumeApplicationMessage(ApplicationMessage<?> message) {
		super.consumeApplicationMessage(message);
		if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.TOUR_PLANNING, false)) {
			pane.consumeApplicationMessage(message);
		}
		// The message is reported as consumed whether or not the pane received it.
		return true;
	}
	
	
}
