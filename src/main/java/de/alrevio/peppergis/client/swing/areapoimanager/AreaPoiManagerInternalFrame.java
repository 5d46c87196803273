/*
 * Internal frame for area POI planning under the AREA_POI_MANAGER module. A subclass supplies the
 * AreaPoiPlanningMainPane through createPane, which the constructor calls once after creating a
 * ModelEnviroment. Closing is decided by the pane. AREA_POI_PLAN and REFRESH_MODELS messages are
 * forwarded to it, and module access always answers null.
 */
package de.alrevio.peppergis.client.swing.areapoimanager;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.modules.ModuleAccessContext;
import de.alrevio.peppergis.client.modules.ModuleAccessResult;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.planning.gui.AreaPoiPlanningMainPane;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.Window;
import java.util.Map;

import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.InternalFrame;

public abstract class AreaPoiManagerInternalFrame extends AbstractPepperGisInternalFrame {

	private static final long serialVersionUID = -6951383922310130805L;
	
	private ModelEnviroment modelEnviroment;
	private AreaPoiPlanningMainPane pane;

	public AreaPoiManagerInternalFrame(DesktopClientApplication<AbstractPepperGisInternalFrame> application) {
		super(application, ModelEnviroment.getMessageResolver().resolveMessageForEnum(PeppergisModule.AREA_POI_MANAGER), true, true, true);
		
		modelEnviroment = new ModelEnviroment(application, PeppergisModule.AREA_POI_MANAGER);
		// The pane field must be set here because close and message handling dereference it.
		add(pane = createPane(modelEnviroment, application));
		pack();
	}
	
	protected abstract AreaPoiPlanningMainPane createPane(ModelEnviroment modelEnviroment, Window fallbackParent);

	@Override
	public InternalFrame.CloseType close() {
		// The pane decides whether the frame may close and is called with false.
		return pane.actionBeforeClose(false);
	}

	@Override
	public PeppergisModule getModuleType() {
		return PeppergisModule.AREA_POI_MANAGER;
	}

	@Override
	public ModuleAccessResult moduleAccess(ModuleAccessContext mac) {
		ModuleAccessResult mar = null;
		// The switch has no cases, so every work type returns null.
		switch (mac.getWorkType()) {
		}
		return mar;
	}
	
	@Override
	public boolean consumeApplicationMessage(ApplicationMessage<?> msg) {
		super.consumeApplicationMessage(msg);
		switch (msg.getMessage()) {
		case AREA_POI_PLAN:
			// The AREA_POI_PLAN payload is taken as a parameter map and handed to the pane's
			// modelAccess.
			Map<String,Object> paras = (Map<String,Object>) msg.getPayload();
			pane.modelAccess(paras);
			break;
		case REFRESH_MODELS:
			// The payload goes to the pane unchecked, and repaint(1) asks Swing to repaint within
			// one millisecond.
			pane.refreshModels((Map) msg.getPayload());
			repaint(1);
			break;
		}
		// Reports every message as consumed, including types it ignores.
		return true;
	}

}
