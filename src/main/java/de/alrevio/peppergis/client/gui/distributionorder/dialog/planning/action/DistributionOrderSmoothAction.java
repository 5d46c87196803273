/*
 * Smooths the outline of a distribution order made of more than one area. The user is asked for a
 * distance, starting from the last accepted one, and for a background flag, and the chosen
 * distance is remembered for the next run. Without the background flag, the linked areas are
 * smoothed into one polygon that replaces the order's geometry, and the renderer's cached polygon
 * is cleared. With the flag set, only the distance is stored on the model.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.action;

import de.alrevio.peppergis.client.areagenerator.DefaultUnionAreaGenerator;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderBaseLayerEditorPanel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.simplebasearea.action.smooth.SmoothAreaAction;
import de.alrevio.util.geo.ImmutablePolygonKind;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderSmoothAction extends AbstractAction {

	private static final long serialVersionUID = 3244264887575403760L;
	private DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel;
	/**
	 * Distance offered in the dialog; it starts at 10 and keeps the last accepted value, so
	 * entering 25 once offers 25 on the next click.
	 */
	private double currentInitialValue = 10;

	public DistributionOrderSmoothAction(DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.areas.addAreaActionSmooth"));
		this.distributionOrderBaseLayerEditorPanel = distributionOrderBaseLayerEditorPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		DistributionOrderModel model = distributionOrderBaseLayerEditorPanel.getModel();
		// Orders with zero or one linked area are left unchanged, and the click shows no dialog.
		if (model.countDistributionOrderAreaRelations() > 1) {
			Tupel<Double,Boolean> distance = SmoothAreaAction.getDistance(distributionOrderBaseLayerEditorPanel, currentInitialValue, true);
			// Null means the dialog was cancelled; then neither the remembered distance nor the
			// model changes.
			if (distance != null) {
				currentInitialValue = distance.getElement1();
				smooth(model, currentInitialValue, distributionOrderBaseLayerEditorPanel, distance.getElement2());
			}
		}
	}

	/**
	 * Static and driven only by its arguments, so the result depends on the model, the distance
	 * and the flag, not on the action's fields.
	 */
	private static void smooth(DistributionOrderModel model, double distance, DistributionOrderBaseLayerEditorPanel distributionOrderBaseLayerEditorPanel, boolean background) {
		if (!background) {
			List<AreaObjectModel> areas = new ArrayList<AreaObjectModel>(model.countDistributionOrderAreaRelations());
			model.iterableDistributionOrderAreaRelations().forEach(r -> areas.add(r.getArea()));
			ImmutablePolygonKind polygon = DefaultUnionAreaGenerator.INSTANCE.smoothAreaGeometries(areas, distributionOrderBaseLayerEditorPanel.getModelEnviroment(), distance, distributionOrderBaseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager());
			model.setGeom(polygon);
		}
		// The distance is stored in both cases, so a background run records it without recomputing
		// the geometry here.
		model.setSmoothPolygonDistance(distance);
		if (!background) {
			distributionOrderBaseLayerEditorPanel.getDistributionOrderBaseLayerAreaLayerRenderer().clearCachedPolygon();			
		}
	}

}
