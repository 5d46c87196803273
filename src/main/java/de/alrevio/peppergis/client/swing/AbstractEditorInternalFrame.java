/*
 * Base for internal frames that each host one editor panel: the constructor asks the subclass for
 * the panel and the menu bar, and close() guards against losing unsaved edits. When the panel's
 * undo manager can still undo, the user is asked whether to save. Cancel or dismissing the dialog
 * keeps the frame open, and No closes it. Yes runs the save inside a busy dialog, and the save
 * result decides whether the frame closes.
 */
package de.alrevio.peppergis.client.swing;

import de.alrevio.peppergis.client.gui.AbstractMapEditorPanel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.blocking.BusyDoWorkDialog;

import java.io.IOException;

import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

import org.ralsarix.swing.InternalFrame;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.datatypes.Holder;

public abstract class AbstractEditorInternalFrame<C, P extends AbstractMapEditorPanel> extends AbstractPepperGisInternalFrame {
	private static final long serialVersionUID = 3489688755080050296L;
	
	protected P panel;
	
	public AbstractEditorInternalFrame(final PepperGisDesktopApplication application, C cons, String title, boolean resizable,
			boolean maximizable, boolean iconifiable) throws IOException {
		super(application, title, resizable, maximizable, iconifiable);
		
		// This runs before the subclass's own field initializers and constructor body, so fields
		// the subclass sets there are still unassigned when createEditorPanel is called.
		this.panel = this.createEditorPanel(cons);
		getContentPane().add(panel);
		
		setSize(600, 400);
		
		// A subclass may return null here, and the frame then has no menu bar.
		final JMenuBar menuBar = createMenuBar();
		if(menuBar != null) {
			this.setJMenuBar(menuBar);
		}		
	}
	
	protected abstract void extendToolBar(JToolBar toolBar);
	protected abstract P createEditorPanel(final C cons);
	protected abstract JMenuBar createMenuBar();
	
	@Override
	public InternalFrame.CloseType close() {
		final UndoManager manager = this.panel.getUndoManager();
		
		boolean c = true;
		if(manager.canUndo()) {
			//show message dialog
			final int save = JOptionPane.showConfirmDialog(application, 
					"Es gibt ungespeicherte Änderungen in '"+this.getTitle()+"',"
					+ "\n"
					+ "wollen Sie die Änderungen speichern?", 
					"Ungespeicherte Änderungen", 
					JOptionPane.YES_NO_CANCEL_OPTION);
			
			switch(save) {
			// Cancel, closing the dialog without choosing, and any other result all keep the frame
			// open.
			case JOptionPane.CANCEL_OPTION:
			default:
				c = false;
				break;
			case JOptionPane.NO_OPTION:
				// close without saving
				break;
			case JOptionPane.YES_OPTION:
				// Starts as false. It carries the save result out of the anonymous dialog.
				final Holder<Boolean> h = new Holder<Boolean>(false);
				final BusyDoWorkDialog dialog = new BusyDoWorkDialog(
						SwingUtils.findWindowParent(ModelEnviroment.getDesktopClientApplication()), 
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.save"), 
						ClientSwingUtil.PEPPER_IMAGE, false) {
					
					private static final long serialVersionUID = 1L;
					
					@Override
					protected void doWork() {
						try {
							super.doWork();
							// The boolean returned by storing the transactions becomes the close
							// decision. The finally block disposes the dialog even when storing
							// throws.
							h.setElement(manager.storeTransactionsAndDispatchApplicationMessage());
							
						} finally {
							this.disposeManually();
						}
					}
				};
				
				dialog.setVisible(true);
				// c takes the value that doWork stored in h. If nothing was stored, the initial
				// false keeps the frame open.
				c = h.getElement();
				break;
			}
		}
		
		return c ? CloseType.CLOSE : CloseType.REJECT_CLOSING;
	}
	@Override
	public NavigatorPanel getCurrentNavigatorPanel() {
		return panel.getNavigatorPanel();
	}

	public P getEditorPanel() {
		return panel;
	}
	
	protected boolean isRevertActionAllowed() {
		return true;
	}
	protected boolean isUndoActionAllowed() {
		return true;
	}	
	protected boolean isRedoActionAllowed() {
		return true;
	}
	
	@Override
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		// panel stays null until the constructor has assigned it, so a call that comes before that
		// skips afterOpen.
		if(aFlag) {
			if(panel != null) {
				panel.afterOpen(this);
			}
		}
	}
}
