/*
 * An internal frame for area planning on one area layer, wrapping an AreaManagerCalendarGui that
 * shares the frame's own ModelEnviroment. The constructor refreshes shared values before it looks
 * up the layer, so the title can add the layer's display name. On close, pending undoable changes
 * lead to a save, discard or cancel prompt. Only when closing goes ahead is the GUI told to
 * prepare and the environment closed. The navigator panel and application messages are delegated
 * to the GUI.
 */
package de.alrevio.peppergis.client.swing.areamanager;

import de.alrevio.peppergis.areamanager.gui.AreaManagerCalendarGui;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.beans.PropertyVetoException;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.ralsarix.swing.navigator.NavigatorPanel;

public class AreaManagerInternalFrame extends AbstractPepperGisInternalFrame {

	private static final long serialVersionUID = -1951377310022805944L;
	
	private ModelEnviroment modelEnviroment;
		
	private AreaManagerCalendarGui gui;
	
	public AreaManagerInternalFrame(PepperGisDesktopApplication application, Long areaLayerId) throws IOException, PropertyVetoException {
		super(application, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areaPlanning"), true, true, true);

		this.modelEnviroment = new ModelEnviroment(application);
		// The shared values are refreshed before the layer lookup and the GUI creation, because
		// both use this environment.
		modelEnviroment.updateSharedValues();
		
		AreaLayerModel areaLayer = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayer(areaLayerId);
		// If no layer exists for the id, the title keeps only the plain heading, and the GUI is
		// still built with that id.
		if(areaLayer != null){
			this.setTitle(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areaPlanning")+" - "+areaLayer.getDisplayname());
		}
		
		// The gui field is assigned here, and close, getCurrentNavigatorPanel and
		// consumeApplicationMessage all depend on it being set.
		this.add(gui = new AreaManagerCalendarGui(modelEnviroment, areaLayerId));
		
		this.pack();
	}
	
	@Override
	public CloseType close() {
		// Undoable changes are treated as unsaved work. With none, the frame closes without a
		// prompt.
		if (modelEnviroment.getUndoManager().canUndo()) {
			int c = JOptionPane.showConfirmDialog(this,
					"Wollen Sie die Änderungen speichern?",
					"Änderungen speichern", JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			switch (c) {
			case JOptionPane.YES_OPTION:
				try {
					modelEnviroment.getUndoManager().storeTransactions();
				} catch (ValidateException e) {
					modelEnviroment.getUndoManager().handleValidateException(e);
					// After a failed validation the frame stays open, so the user can correct the
					// data and close again.
					return CloseType.REJECT_CLOSING;
				}
				break;
			case JOptionPane.NO_OPTION:
				break;
			// Cancel, or dismissing the prompt, keeps the frame open.
			default:
				return CloseType.REJECT_CLOSING;
			}
		}
		// This is reached after a successful save or after No, and it runs before the environment
		// is closed, so the GUI still has a live environment.
		gui.actionBeforeClose();
		modelEnviroment.close();
		return CloseType.CLOSE;
	}

	@Override
	public NavigatorPanel getCurrentNavigatorPanel() {
		return gui.getCurrentNavigatorPanel();
	}

	@Override
	public PeppergisModule getModuleType() {
		return PeppergisModule.AREA_MANAGER;
	}

	@Override
	public boolean consumeApplicationMessage(ApplicationMessage<?> message) {
		// The superclass handles the message first and the GUI second. The method reports the
		// message as consumed in every case.
		super.consumeApplicationMessage(message);
		gui.consumeApplicationMessage(message);
		return true;
	}

}
