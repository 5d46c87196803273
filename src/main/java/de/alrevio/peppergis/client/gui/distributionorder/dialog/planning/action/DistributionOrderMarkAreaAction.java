/*
 * Toggle action that turns on again the marker renderer most recently turned on. A listener on
 * each given renderer records it as last when it turns on. When it turns off, the listener enables
 * this action only if a renderer has been recorded and the planning pane has a selected area
 * layer. Turning this action on calls last.turnOn() under the same condition, and turning it off
 * does nothing. It starts disabled, so it can only be used after some renderer has been turned on
 * and off.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.action;

import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderPlanningPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.util.geo.swing.AbstractMarkerNavigatorRenderer;

import java.util.List;

import org.ralsarix.swing.AbstractToggleAction;
import org.ralsarix.swing.navigator.listener.MouseManipulatorTurnEvent;
import org.ralsarix.swing.navigator.listener.MouseManipulatorTurnListener;

public class DistributionOrderMarkAreaAction extends AbstractToggleAction {

	private static final long serialVersionUID = 2446838282752954457L;
	/**
	 * Renderer turned on most recently; it stays set after that renderer turns off, so it can be
	 * turned on again later.
	 */
	private AbstractMarkerNavigatorRenderer last;
	private DistributionOrderPlanningPane distributionOrderPlanningPane;

	public DistributionOrderMarkAreaAction(List<? extends AbstractMarkerNavigatorRenderer> markerActions, DistributionOrderPlanningPane distributionOrderPlanningPane) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.markAreas"));
		this.distributionOrderPlanningPane = distributionOrderPlanningPane;
		for (final AbstractMarkerNavigatorRenderer renderer:markerActions) {
			renderer.addMouseManipulatorTurnListener(new MouseManipulatorTurnListener() {
				
				@Override
				public void turnedOn(MouseManipulatorTurnEvent e) {
					last = renderer;
				}
				
				@Override
				public void turnedOff(MouseManipulatorTurnEvent e) {
					AreaLayerModel layer = distributionOrderPlanningPane.getSelectedAreaLayer();
					setEnabled(last != null && layer != null);
				}
			});
		}
		setEnabled(false);
	}

	@Override
	public void turnOn() {
		AreaLayerModel layer = distributionOrderPlanningPane.getSelectedAreaLayer();
		if (last != null && layer != null) {
			last.turnOn();
		}
	}

	@Override
	public void turnOff() {
	}

	@Override
	public void setEnabled(boolean newValue) {
		super.setEnabled(newValue);
	}
}
