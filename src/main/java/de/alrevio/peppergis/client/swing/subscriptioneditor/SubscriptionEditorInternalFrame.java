/*
 * An internal frame hosting a SubscriptionEditorGui at a preferred size of 1200 by 600, backed by
 * a ModelEnviroment created from the application alone. The frame is created by
 * SubscriptionEditorAction. On close, pending undoable changes lead to a save, discard or cancel
 * prompt. A failed validation keeps the frame open, and the environment is closed on every path
 * that returns CLOSE.
 */
package de.alrevio.peppergis.client.swing.subscriptioneditor;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.clienttools.subscriptioneditor.SubscriptionEditorGui;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.Dimension;
import java.io.IOException;

import javax.swing.JOptionPane;

public class SubscriptionEditorInternalFrame extends AbstractPepperGisInternalFrame {

	private static final long serialVersionUID = 4949659269530324160L;
	
	private ModelEnviroment modelEnviroment;
	
	public SubscriptionEditorInternalFrame(PepperGisDesktopApplication application) throws IOException {
		super(application, "Abonnenteneditor", true, true, true);
		
		// The environment is created before the GUI, which receives it together with the
		// application's properties.
		this.modelEnviroment = new ModelEnviroment(application);
		this.add(new SubscriptionEditorGui(modelEnviroment, application.getProperties()));
		
		// The preferred size is set before pack, so pack uses 1200 by 600 instead of the size the
		// GUI prefers.
		this.setPreferredSize(new Dimension(1200, 600));
		
		this.pack();
		
	}

	@Override
	public CloseType close() {
		// Undoable changes are treated as unsaved work. Without them the frame closes at once.
		if(modelEnviroment.getUndoManager().canUndo()){
			int c = JOptionPane.showConfirmDialog(this, "Wollen Sie die Änderungen speichern?",
					"Änderungen speichern", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			switch (c) {
			case JOptionPane.YES_OPTION:
				try {
					modelEnviroment.getUndoManager().storeTransactions();
				} catch (ValidateException e) {
					// A validation failure is handed to the undo manager, and the frame stays open.
					modelEnviroment.getUndoManager().handleValidateException(e);
					return CloseType.REJECT_CLOSING;
				}
				// The environment is closed only after the store has succeeded.
				modelEnviroment.close();
				return CloseType.CLOSE;
			case JOptionPane.NO_OPTION:
				// Choosing No drops the pending changes and closes the environment without storing
				// anything.
				modelEnviroment.close();
				return CloseType.CLOSE;
			// Cancel, or dismissing the prompt, keeps the frame open.
			default:
				return CloseType.REJECT_CLOSING;
			}
		} else {
			modelEnviroment.close();
			return CloseType.CLOSE;
		}
	}

	@Override
	public PeppergisModule getModuleType() {
		// SUBSCRIPTION_MANAGER matches the module type that SubscriptionEditorAction reports.
		return PeppergisModule.SUBSCRIPTION_MANAGER;
	}

}
