/*
 * Internal frame for staff editing, built around a StaffMainPane that shares one model environment
 * with this frame. Closing checks the undo manager for pending changes and may ask the user to
 * save, refuse the close, or discard the changes. moduleAccess routes UPDATE requests from other
 * modules to pane operations chosen by a "type" parameter. Application messages either refresh
 * models by id or reload the pane behind a busy dialog.
 */
package de.alrevio.peppergis.client.swing.staff;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.modules.ModuleAccessContext;
import de.alrevio.peppergis.client.modules.ModuleAccessResult;
import de.alrevio.peppergis.client.staff.StaffModuleAccess;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.staff.main.StaffMainPane;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.blocking.BusyDialog;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import javax.swing.JMenuBar;
import javax.swing.JOptionPane;

import org.ralsarix.swing.InternalFrame;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Tupel;

public class StaffInternalFrame extends AbstractPepperGisInternalFrame {

	private static final long serialVersionUID = 8476303704320583100L;
	
	private ModelEnviroment modelEnviroment;
	private StaffMainPane pane;
	
	public StaffInternalFrame(PepperGisDesktopApplication register) throws IOException, PropertyVetoException {
        super(register, ModelEnviroment.getMessageResolver().resolveMessage("gui.resource.staff"),true, true,true);
        // The environment is assigned inside the pane's constructor call, so the field is set
        // before the pane is added. The meaning of the two boolean flags is defined by
        // ModelEnviroment.
        add(pane = new StaffMainPane(modelEnviroment = new ModelEnviroment(register, true, true, PeppergisModule.STAFF)));
        // Shared values are updated only after the pane has been built on the environment.
        modelEnviroment.updateSharedValues();
        pack();
	}

	@Override
	public InternalFrame.CloseType close() {
		// Any undoable change counts as unsaved, and only then is the user asked whether to save.
		// If nothing can be undone, the frame closes without a prompt.
		if (modelEnviroment.getUndoManager().canUndo()) {
			switch (JOptionPane.showConfirmDialog(this, "Wollen Sie die \u00c4nderungen speichern?", "\u00c4nderungen speichern", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE)) {
				case JOptionPane.YES_OPTION: {
					try {
						modelEnviroment.getUndoManager().storeTransactions();
					} catch (ValidateException e) { 
						// A validation failure is handed to the undo manager, and the frame
						// stays open.
						modelEnviroment.getUndoManager().handleValidateException(e);
						return InternalFrame.CloseType.REJECT_CLOSING;
					}
					break;
				}
				case JOptionPane.NO_OPTION:break;
				// Cancel, or dismissing the dialog (CLOSED_OPTION), keeps the frame open. NO
				// closes the frame without storing the changes.
				default: {
					return InternalFrame.CloseType.REJECT_CLOSING;
				}
			}
		}
		// The pane gets its hook while the environment is still open, and only then is the
		// environment closed.
		pane.actionBeforeClose();
		modelEnviroment.close();
		return InternalFrame.CloseType.CLOSE;
	}
	
	@Override
	public NavigatorPanel getCurrentNavigatorPanel() {
		return pane.getNavigatorPanel();
	}
	
	@Override
	public PeppergisModule getModuleType() {
		return PeppergisModule.STAFF;
	}



	@Override
	public ModuleAccessResult moduleAccess(ModuleAccessContext context) {
		// The result stays null for every work type other than UPDATE, for an unknown type value,
		// and for the applicant view opened from the dashboard.
		ModuleAccessResult result = null;
		switch (context.getWorkType()) {
			case UPDATE: {
				Map<String, Object> paras = context.getParas();
				StaffModuleAccess.Type type = (StaffModuleAccess.Type) paras.get("type");
				if(type == null) {
					// Without a "type" parameter, the call edits the models whose ids are in the
					// context.
					result = pane.editModels(context.getIds());
				} else {
					switch (type) {
						case APPLICANT:
							// The caller is compared by reference, which is exact for an enum
							// constant.
							if(paras.get("caller") == PeppergisModule.DASHBOARD) {
								// opened from the dashboard: show the applicants on a separate thread, no result is returned
								Thread thread = new Thread(new Runnable() {
									
									@Override
									public void run() {
										pane.showApplicants();
									}
								});
								thread.start();
							} else {
								result = pane.showApplicants();
							}
							break;
							
						case FILTER:
							// The "statuses" entry is cast to a raw Collection without a check, so
							// a value of another type throws ClassCastException.
							result = pane.setFilter((Collection) paras.get("statuses"));
							break;
							
						case SELECTION:
							// The "ids" entry must be a Tupel; another type causes a
							// ClassCastException.
							result = pane.showStaff((Tupel) paras.get("ids"));
							break;
			
						default:
							break;
					}
				}
				break;
			}
				
			default:
				break;
		}
		return result;
	}
	
	@Override
	public boolean consumeApplicationMessage(ApplicationMessage<?> msg) {
		super.consumeApplicationMessage(msg);
		
		switch (msg.getMessage()) {
			case REFRESH_MODELS: {
				@SuppressWarnings("unchecked")
				Map<Class<? extends Model>, Collection<Long>> idMap = (Map<Class<? extends Model>, Collection<Long>>) msg.getPayload();
				ModelUtil.refreshModelsRek(idMap, modelEnviroment, true);
				// repaint(1) asks Swing to repaint the frame within one millisecond after the
				// models have been refreshed.
				repaint(1);
				break;
			}
			 
			case RELOAD_MODULE:
				// The busy dialog is parented to the window that contains this frame, and it has
				// an empty message.
				pane.reload(new BusyDialog(SwingUtils.findWindowParent(this), "", ClientSwingUtil.PEPPER_IMAGE));
				break;
				 
			default:
				break;
		}
		// The method returns true for every message type, including the ones it ignores.
		return true;
	}
	
	@Override
	public void setJMenuBar(JMenuBar m) {
		// Only passes the call on to the base class and adds no behavior of its own.
		super.setJMenuBar(m);
	}
}
