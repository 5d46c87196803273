/*
 * Internal frame that hosts the objection GUI. It owns a model environment created for OBJECTIONS
 * and shares it with the GUI and the control menu. When the frame closes, the environment is
 * closed first and the GUI is notified afterwards. Application messages go first to the base frame
 * and then to the GUI.
 */
package de.alrevio.peppergis.client.swing.objection;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.objection.gui.ObjectionControlMenu;
import de.alrevio.peppergis.objection.gui.ObjectionGui;
import de.alrevio.peppergis.type.user.PeppergisModule;

import javax.swing.JRootPane;

import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.InternalFrame;

public class ObjectionInternalFrame extends AbstractPepperGisInternalFrame {

	private static final long serialVersionUID = 1L;

	private ModelEnviroment modelEnvironment;
	private ObjectionGui gui;
	
	public ObjectionInternalFrame(DesktopClientApplication<AbstractPepperGisInternalFrame> desktopFrame) {
		super(desktopFrame, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.qualityAssurance"),true, true,true);
		// A new environment is created here instead of taking the one passed to the action, so
		// each frame has its own. close() releases it.
		modelEnvironment = new ModelEnviroment(desktopFrame, PeppergisModule.OBJECTIONS);
		JRootPane rootPane = getRootPane();
		// The root pane is fetched after super() has finished, so the GUI gets this frame's own
		// root pane.
		add(gui = new ObjectionGui(modelEnvironment, rootPane));
		ObjectionControlMenu menu = new ObjectionControlMenu(modelEnvironment, desktopFrame);
		// The menu bar is installed only when the menu reports that it has entries; otherwise the
		// frame has no menu bar.
		if(menu.isAdded()) {
			setJMenuBar(menu);
		}
		pack();
	}

	@Override
	public InternalFrame.CloseType close() {
		// closeInternal always returns CLOSE, so the CLOSE branch always runs. gui.afterClosing
		// therefore runs after the environment has already been closed.
		final InternalFrame.CloseType closeType = closeInternal();
		switch (closeType) {
			case CLOSE: {
				gui.afterClosing();
				break;
			}
			default:
				break;
		}

		return closeType;
	}

	private InternalFrame.CloseType closeInternal() {
		modelEnvironment.close();
		return InternalFrame.CloseType.CLOSE;
	}
	
	@Override
	public boolean consumeApplicationMessage(ApplicationMessage<?> msg) {
		// The message goes to the base frame and then to the GUI. The method returns true no
		// matter what the message is.
		super.consumeApplicationMessage(msg);
		gui.consumeApplicationMessage(msg);
		return true;
	}

}
