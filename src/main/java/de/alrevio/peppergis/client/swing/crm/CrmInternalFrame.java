/*
 * Internal desktop frame that hosts the CRM main pane. The constructor creates a ModelEnviroment
 * scoped to the CRM module, hands it with this frame's layered pane to CrmMainPane, adds that pane
 * and packs. Closing releases the environment and always reports CLOSE. Module access requests
 * yield null for every work type, and application messages are passed to the superclass and then
 * reported as consumed.
 */
package de.alrevio.peppergis.client.swing.crm;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.modules.ModuleAccessContext;
import de.alrevio.peppergis.client.modules.ModuleAccessResult;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.crm.gui.CrmMainPane;
import de.alrevio.peppergis.type.user.PeppergisModule;

import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.InternalFrame;

public class CrmInternalFrame extends AbstractPepperGisInternalFrame
{
	private static final long serialVersionUID = -6951383922310130805L;

	private ModelEnviroment modelEnviroment;
	private CrmMainPane pane;

	public CrmInternalFrame(
			DesktopClientApplication<AbstractPepperGisInternalFrame> application)
	{
		super(application, ModelEnviroment.getMessageResolver().resolveMessageForEnum(PeppergisModule.CRM), true, true, true);

		modelEnviroment = new ModelEnviroment(application, PeppergisModule.CRM);

		// The layered pane comes from this frame's own root pane, which exists once the superclass
		// constructor has run.
		add(pane = new CrmMainPane(modelEnviroment, getRootPane().getLayeredPane()));
		pack();
	}

	@Override
	public InternalFrame.CloseType close() {
		// Releases the environment created in the constructor; there is no path that rejects
		// closing.
		modelEnviroment.close();
		return InternalFrame.CloseType.CLOSE;
	}

	@Override
	public PeppergisModule getModuleType() {
		return PeppergisModule.CRM;
	}

	@Override
	public ModuleAccessResult moduleAccess(ModuleAccessContext moduleAccessContext)
	{
		ModuleAccessResult result = null;
		// Every work type falls through to default, so the result stays null.
		switch (moduleAccessContext.getWorkType()) {
			default :
				break;
		}
		return result;
	}

	@Override
	public boolean consumeApplicationMessage(ApplicationMessage<?> message) {
		// The superclass sees every message first; its return value is not used and true is
		// returned in all cases.
		super.consumeApplicationMessage(message);
		switch (message.getMessage()) {
			default :
				return true;
		}
	}
}
