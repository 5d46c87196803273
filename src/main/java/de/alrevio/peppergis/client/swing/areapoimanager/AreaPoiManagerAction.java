/*
 * Opens an area POI planning window for one area layer. createWindow receives the layer id and
 * returns an anonymous AreaPoiManagerInternalFrame whose createPane looks up the layer, titles the
 * frame with the enum-resolved AREA_POI_MANAGER name plus the layer's display name, and builds an
 * AreaPoiPlanningMainPane for that module and layer.
 */
package de.alrevio.peppergis.client.swing.areapoimanager;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.swing.AbstractPepperGisInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.action.AbstractAreaLayerSelectionAction;
import de.alrevio.peppergis.planning.gui.AreaPoiPlanningMainPane;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.Window;

public class AreaPoiManagerAction extends AbstractAreaLayerSelectionAction {

	private static final long serialVersionUID = 1448688365239393861L;

	public AreaPoiManagerAction(PepperGisDesktopApplication application) {
		super(application, ModelEnviroment.getMessageResolver().resolveMessageForEnum(PeppergisModule.AREA_POI_MANAGER));
	}
	
	@Override
	protected PeppergisModule getPeppergisModule() {
		return PeppergisModule.AREA_POI_MANAGER;
	}

	@Override
	protected AbstractPepperGisInternalFrame createWindow(final Long areaLayerId) {
		// createPane is invoked from the superclass constructor, so it may use only its parameters
		// and the captured areaLayerId.
		return new AreaPoiManagerInternalFrame(getApplication()) {
			private static final long serialVersionUID = 787789401754595842L;

			@Override
			protected AreaPoiPlanningMainPane createPane(ModelEnviroment modelEnviroment, Window fallbackParent) {
				AreaLayerModel areaLayer = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayer(areaLayerId);
				// A missing layer leaves the title from the superclass constructor in place, but
				// the pane is still created.
				if (areaLayer != null) {
					setTitle(ModelEnviroment.getMessageResolver().resolveMessageForEnum(PeppergisModule.AREA_POI_MANAGER) + " - "
							+ areaLayer.getDisplayname());
				}
				// The pane receives the AREA_POI_MANAGER module and the layer id, in that order.
				return new AreaPoiPlanningMainPane(modelEnviroment,  new Object[] {
						AreaPoiManagerAction.this.getPeppergisModule(), areaLayerId });
			}

		};
	}

}
