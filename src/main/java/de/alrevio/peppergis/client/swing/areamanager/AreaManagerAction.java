/*
 * Opens an area resource planning window for one area layer. createWindow receives the layer id
 * and returns an anonymous AreaResourcePlanningInternalFrame whose createPane looks up that layer,
 * titles the frame with its display name and builds an AreaPlanningMainPane for the AREA_MANAGER
 * module and the layer.
 */
package de.alrevio.peppergis.client.swing.areamanager;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractAreaLayerSelectionAction;
import de.alrevio.peppergis.planning.gui.AreaPlanningMainPane;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.Window;

public class AreaManagerAction extends AbstractAreaLayerSelectionAction {
	private static final long serialVersionUID = 7538672081592334250L;

	public AreaManagerAction(PepperGisDesktopApplication application) {
		super(application, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areaPlanning"));
	}

	@Override
	protected PeppergisModule getPeppergisModule() {
		return PeppergisModule.AREA_MANAGER;
	}

	@Override
	protected AbstractPepperGisInternalFrame createWindow(final Long areaLayerId) throws Exception {
		// createPane is called from the superclass constructor, so this body may rely only on its
		// parameters and the captured areaLayerId.
		return new AreaResourcePlanningInternalFrame(getApplication()) {
			private static final long serialVersionUID = 410519377629290848L;

			@Override
			protected AreaPlanningMainPane createPane(ModelEnviroment modelEnviroment, Window fallbackParent) {
				AreaLayerModel areaLayer = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayer(areaLayerId);
				// If the layer is not found, the frame keeps the title set in the superclass
				// constructor, and the pane is still built with the id.
				if (areaLayer != null) {
					setTitle(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areaPlanning")
							+ " - " + areaLayer.getDisplayname());
				}
				// The pane receives a two-element array: the AREA_MANAGER module first, then the
				// layer id.
				return new AreaPlanningMainPane(modelEnviroment, new Object[] {
						AreaManagerAction.this.getPeppergisModule(), areaLayerId });
			}

		};
	}
}
