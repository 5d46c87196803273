/*
 * Internal frame that hosts the stop cart GUI. It sizes itself to at least 200 by 300, sits near
 * the desktop's top-right corner, passes every application message to the GUI and hides rather
 * than being removed when closed.
 */
package de.alrevio.peppergis.client.swing.stopcart;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.stopcart.StopCartGui;

import java.awt.Dimension;

import javax.swing.JDesktopPane;

import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.InternalFrame;

public class StopCartInternalFrame extends AbstractPepperGisInternalFrame {

	private static final long serialVersionUID = 4803703395250899387L;
	private ModelEnviroment modelEnviroment;
	private StopCartGui stopCartGui;

	public StopCartInternalFrame(DesktopClientApplication<AbstractPepperGisInternalFrame> applicaton) {
		super(applicaton, ModelEnviroment.getMessageResolver().resolveMessage("messages.stopcart"), true, true, true);
		this.modelEnviroment = new ModelEnviroment(applicaton);

		stopCartGui = new StopCartGui(modelEnviroment);

		this.add(stopCartGui);

		this.pack();
		
		Dimension dim = this.getSize();
		// Raises the packed size to the minimum, so a packed 150x400 becomes 200x400.
		dim = new Dimension(Math.max(dim.width, 200),Math.max(dim.height, 300));
		
		this.setSize(dim);
		JDesktopPane desktop = applicaton.getDesktop();
		int dWidth = desktop.getWidth();
		// Leaves a 20-pixel margin from the top and right edges: on a desktop 1000 wide, a frame
		// 200 wide lands at x=780.
		this.setLocation(dWidth-20-dim.width, 20);

	}

	@Override
	public PeppergisModule getModuleType() {
		return PeppergisModule.STOP;
	}

	@Override
	public boolean consumeApplicationMessage(ApplicationMessage<?> message) {
		// The base class handles the message before the GUI does, and true is returned for every
		// message.
		super.consumeApplicationMessage(message);
		this.stopCartGui.consumeApplicationMessage(message);
		return true;
	}

	@Override
	public InternalFrame.CloseType close() {
		this.setVisible(false);
		return InternalFrame.CloseType.CLOSE_WITHOUT_REMOVING_WINDOW;
	}
}
