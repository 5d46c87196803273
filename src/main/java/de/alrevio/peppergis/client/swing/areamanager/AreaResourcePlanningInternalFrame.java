/*
 * Internal frame for area resource planning under the AREA_MANAGER module. The constructor creates
 * a ModelEnviroment, updates its shared values and then calls the subclass's createPane once.
 * Closing, the navigator panel and UPDATE module access are delegated to that pane. AREA_SCHEDULE
 * messages retarget the pane and retitle the frame. Model-refresh messages refresh the named
 * models and reload the pane with the refreshed ones behind a busy dialog.
 */
package de.alrevio.peppergis.client.swing.areamanager;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.modules.ModuleAccessContext;
import de.alrevio.peppergis.client.modules.ModuleAccessResult;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.peppergis.client.util.UserModelUtil;
import de.alrevio.peppergis.planning.gui.AreaPlanningMainPane;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.blocking.BusyDialog;

import java.awt.Window;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.ralsarix.swing.InternalFrame;
import org.ralsarix.swing.navigator.NavigatorPanel;

public abstract class AreaResourcePlanningInternalFrame extends AbstractPepperGisInternalFrame {

	private static final long serialVersionUID = -3466760977759754846L;

	private ModelEnviroment modelEnviroment;
	private AreaPlanningMainPane pane;

	public AreaResourcePlanningInternalFrame(PepperGisDesktopApplication application)
			throws IOException, PropertyVetoException {
		super(application, ModelEnviroment.getMessageResolver().resolveMessage("gui.resource.planning"), true, true,
				true);

		modelEnviroment = new ModelEnviroment(application, PeppergisModule.AREA_MANAGER);
		// Shared values are updated before createPane, so the pane is built on the updated
		// environment.
		modelEnviroment.updateSharedValues();

		// The pane field must be set here because close, navigator lookup, access and reloads all
		// dereference it.
		add(pane = createPane(modelEnviroment, application));
		pack();
	}

	protected abstract AreaPlanningMainPane createPane(ModelEnviroment modelEnviroment, Window fallbackParent);

	@Override
	public InternalFrame.CloseType close() {
		// The close decision rests entirely with the pane, which is called with false.
		return pane.actionBeforeClose(false);
	}

	@Override
	public NavigatorPanel getCurrentNavigatorPanel() {
		return pane.getNavigatorPanel();
	}

	@Override
	public ModuleAccessResult moduleAccess(ModuleAccessContext mac) {
		// Returns null for every work type; UPDATE only passes the parameters to the pane and
		// retitles the frame.
		ModuleAccessResult mar = null;
		switch (mac.getWorkType()) {
		case UPDATE:
			accessPane(mac.getParas());
			break;
		}
		return mar;
	}

	@Override
	public boolean consumeApplicationMessage(ApplicationMessage<?> msg) {
		super.consumeApplicationMessage(msg);
		switch (msg.getMessage()) {
		case AREA_SCHEDULE:
			// The AREA_SCHEDULE payload is taken as the same parameter map that UPDATE access
			// receives.
			Map<String, Object> paras = (Map<String, Object>) msg.getPayload();
			accessPane(paras);
			break;
		case REFRESH_MODELS:
		case RELOAD_MODULE:
			Map<Class<? extends Model>, Collection<Long>> refreshIds = (Map<Class<? extends Model>, Collection<Long>>) msg
					.getPayload();
			// REFRESH_MODELS and RELOAD_MODULE share this path; a null or empty id map, or a
			// refresh that yields no models, reloads nothing.
			if (refreshIds != null && !refreshIds.isEmpty()) {
				Set<Model> refreshedModels = ModelUtil.refreshModelsRek(refreshIds, modelEnviroment, true);
				if (refreshedModels != null && !refreshedModels.isEmpty()) {
					// The busy dialog is parented to the frame's enclosing window and shows an
					// empty message.
					pane.reload(refreshedModels, new BusyDialog(SwingUtils.findWindowParent(this), "",
							ClientSwingUtil.PEPPER_IMAGE));
					repaint(1);
				}
			}
			break;
		}
		return true;
	}

	/**
	 * The pane gets the parameters first; the title is then built from "areaLayerId", which must
	 * be a Long naming an existing layer because its display name is read without a null check.
	 */
	private void accessPane(Map<String, Object> paras) {
		pane.moduleAccess(paras);

		AreaLayerModel areaLayer = modelEnviroment.getAllCaller().getAreaCaller()
				.getAreaLayer((Long) paras.get("areaLayerId"));

		// For example, the title reads "<full AREA_MANAGER name> - <layer name>", with " - " and
		// the resolved "gui.openedfrom" text for the caller's full name appended when "caller" is
		// present.
		String title = UserModelUtil.getFullModuleName(PeppergisModule.AREA_MANAGER) + " - "
				+ areaLayer.getDisplayname();
		PeppergisModule caller = (PeppergisModule) paras.get("caller");
		title += (caller == null ? ""
				: " - "
						+ ModelEnviroment.getMessageResolver().resolveMessage("gui.openedfrom",
								UserModelUtil.getFullModuleName(caller)));

		setTitle(title);
	}
}
