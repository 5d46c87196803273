/*
 * Hosts the area administration GUI in an internal frame that owns a separate AREA_ADMIN
 * ModelEnviroment. close() runs closeInternal, which lets the GUI veto, offers to save when
 * undoable edits exist, then tidies the GUI and closes the environment. Only a CLOSE result leads
 * to afterClosing. UPDATE module-access requests and every application message are passed on to
 * the GUI.
 */
package de.alrevio.peppergis.client.swing.areaadministration;

import de.alrevio.peppergis.areaadministration.gui.AreaAdministrationGui;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.modules.ModuleAccessContext;
import de.alrevio.peppergis.client.modules.ModuleAccessResult;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.type.user.PeppergisModule;

import javax.swing.JOptionPane;
import javax.swing.JRootPane;

import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.InternalFrame;

public class AreaAdministrationInternalFrame extends AbstractPepperGisInternalFrame {

	private static final long serialVersionUID = 8274276077601491764L;

	private ModelEnviroment modelEnvironment;
	private AreaAdministrationGui gui;

	public AreaAdministrationInternalFrame(DesktopClientApplication<AbstractPepperGisInternalFrame> desktopApplication) {
		super(desktopApplication, ModelEnviroment.getMessageResolver().resolveMessage("messages.areaadministration"), true, true, true);
		modelEnvironment = new ModelEnviroment(desktopApplication, PeppergisModule.AREA_ADMIN);
		JRootPane rootPane = getRootPane();
		// The GUI gets the frame's root pane and is kept in a field because closing, module access
		// and message handling all delegate to it.
		add(gui = new AreaAdministrationGui(modelEnvironment,rootPane));
		pack();
	}

	@Override
	public InternalFrame.CloseType close() {
		InternalFrame.CloseType ct = closeInternal();
		// Only CLOSE triggers afterClosing; on REJECT_CLOSING the GUI stays untouched so the
		// window remains usable.
		switch (ct) {
		case CLOSE:
			gui.afterClosing();
		
		}
		return ct;
	}

	private InternalFrame.CloseType closeInternal() {
		// Runs on every close attempt, before the GUI's close conditions are checked, so it also
		// runs when closing is then refused.
		gui.actionBeforeClose();
		if (gui.checkCloseConditions(null)) {
			int confirm = -1;
			// The save question arises only when the undo manager has undoable edits and the GUI
			// is not aborted; otherwise closing goes straight to tidy-up.
			if (modelEnvironment.getUndoManager().canUndo()) {
				if (!gui.isAborted()) {
					// A newly chosen save date counts as an automatic Yes, skipping the dialog.
					if (gui.isSaveDateNewlyChosen()) {
						confirm = 0; // Yes
					} else {
						confirm = JOptionPane.showConfirmDialog(this, ModelEnviroment.getMessageResolver()
								.resolveMessage("messages.confirm.save"), ModelEnviroment.getMessageResolver()
								.resolveMessage("messages.confirm.save.title"), JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.QUESTION_MESSAGE);
					}
					// showConfirmDialog returns 0 for Yes, 1 for No, 2 for Cancel and -1 if the
					// dialog is dismissed; Cancel and dismissal fall to the default branch and
					// refuse closing.
					switch (confirm) {
					case 0:
						// yes
						gui.save();
						break;
					case 1:
						// no
						break;
					default:
						return InternalFrame.CloseType.REJECT_CLOSING;
					}
				}
			}
			// Tidy-up and closing the environment happen only on the CLOSE path, so a refused
			// close leaves the environment open.
			gui.tidyUp();
			modelEnvironment.close();
			return InternalFrame.CloseType.CLOSE;
		}
		return InternalFrame.CloseType.REJECT_CLOSING;
	}

	@Override
	public ModuleAccessResult moduleAccess(ModuleAccessContext mac) {
		// Work types other than UPDATE yield null.
		ModuleAccessResult mar = null;
		switch (mac.getWorkType()) {
		case UPDATE:
			mar = gui.moduleAccess(mac.getParas());
			break;
		}
		return mar;
	}
	
	@Override
	public boolean consumeApplicationMessage(ApplicationMessage<?> message) {
		super.consumeApplicationMessage(message);
		gui.consumeApplicationMessage(message);
		return true;
	}
}
