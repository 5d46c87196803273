/*
 * Configures the shared area-tour calculation pane for review work by answering its hook methods
 * with fixed values. These values choose which calculation ways and area calculation types are
 * offered, and which options, tabs and export choices are switched on. Every override returns a
 * constant and ignores the pane's state, so this class adds no state of its own.
 */
package de.alrevio.peppergis.clienttools.action.review;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.gui.areatour.AbstractAreaTourCalculationPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.tour.CalculationWay;
import de.alrevio.peppergis.type.areatourtype.AreaCalculationType;

import java.util.List;

public class ReviewAreaTourPane extends AbstractAreaTourCalculationPane {
	private static final long serialVersionUID = -2349160410046293612L;

	public ReviewAreaTourPane(ModelEnviroment modelEnviroment) {
		super(modelEnviroment);

	}

	@Override
	protected CalculationWay[] getSelectableCalculationWays() {
		// Only these three ways are offered, and a fresh array is built on every call.
		return new CalculationWay[] { CalculationWay.OPTIMIZE,
				CalculationWay.SAVED_ORDER, CalculationWay.PARCEL_ORDER };
	}
	
	@Override
	 protected boolean isPdfSelectable() {
	        return true;
	    }

	@Override
	protected boolean isDeliveryRoundSelectable() {
		return true;
	}

	@Override
	protected boolean areTargetsConfigurable() {
		return true;
	}

	@Override
	protected boolean isExportFormatForced() {
		return true;
	}

	@Override
	protected boolean isExportFormatSelectable() {
		return true;
	}

	@Override
	protected boolean isWithSettingTab() {
		return true;
	}

	@Override
	protected boolean isWithFixing() {
		return false;
	}

	@Override
	protected AreaCalculationType[] getAllowedAreaCalculationTypes() {
		// Four area calculation types are allowed, and they do not depend on the model
		// environment.
		return new AreaCalculationType[] { AreaCalculationType.DEFAULT,
				AreaCalculationType.SIDE, AreaCalculationType.GROUP,
				AreaCalculationType.LINK };
	}

	@Override
	protected boolean isWithCostTab() {
		return true;
	}

	@Override
	protected boolean isWageLayersOnly() {
		return false;
	}

	@Override
	protected List<Model> getPreOrder(AreaObjectModel targetArea,
			RouteVehicleType routeVehicleType) {
		// Returns null for every target area and vehicle type, so no pre-order is supplied and
		// both arguments go unused.
		return null;
	}

}
