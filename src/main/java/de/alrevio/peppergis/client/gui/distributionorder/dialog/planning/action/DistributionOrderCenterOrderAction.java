/*
 * Centers the navigator map on the geometry of one distribution order. Subclasses decide which
 * order is used by implementing getDistributionOrderModel. The static execute method holds the
 * centering logic, so it can also be called directly with any panel and model.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.util.geo.ImmutableMultiPolygon;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.ImmutablePolygonKind;

import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.swing.navigator.NavigatorPanel;

public abstract class DistributionOrderCenterOrderAction extends AbstractAction {

	private static final long serialVersionUID = -7676436737461969229L;
	
	private NavigatorPanel navigatorPanel;

	/**
	 * The action's label is resolved from a message key when it is constructed.
	 */
	public DistributionOrderCenterOrderAction(NavigatorPanel navigatorPanel) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.centerOrder"));
		this.navigatorPanel = navigatorPanel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The model is fetched each time the action fires, so the order current at that moment is
		// centered.
		execute(navigatorPanel, getDistributionOrderModel());
	}
	
	protected abstract DistributionOrderModel getDistributionOrderModel();
	
	/**
	 * Collects the outer-shell vertices of the order's polygon, or of every multipolygon part, and
	 * centers on them. A null model, a null geometry or another polygon kind produces an empty
	 * list.
	 */
	public static void execute(NavigatorPanel navigatorPanel,DistributionOrderModel model){
		List<Coordinate> coords = new LinkedList<Coordinate>();
		if (model != null){
			ImmutablePolygonKind polygonKind = model.getGeom();
			
			if (polygonKind instanceof ImmutablePolygon){
				ImmutablePolygon polygon = (ImmutablePolygon) polygonKind;
				List<ImmutablePoint> points = polygon.getShell().getCoordinates();
				points.forEach(point->coords.add(point.getCoordinate()));
			} else if(polygonKind instanceof ImmutableMultiPolygon){
				ImmutableMultiPolygon polygon = (ImmutableMultiPolygon) polygonKind;
				polygon.getParts().forEach(part->{
					List<ImmutablePoint> partPoints = part.getShell().getCoordinates();
					partPoints.forEach(point->coords.add(point.getCoordinate()));
				});
			}
		}
		// An empty coordinate list leaves the view unchanged instead of calling center with
		// nothing to fit.
		if (!coords.isEmpty()){
			navigatorPanel.center(coords,5);
		}
	}

}
