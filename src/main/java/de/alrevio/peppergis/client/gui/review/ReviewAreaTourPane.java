/*
 * Configures the shared area-tour calculation pane for the review screen by overriding its option
 * hooks with fixed answers. Every hook returns a constant, so the pane keeps no state of its own
 * and all behaviour comes from the superclass reading these flags. The constructor hands the
 * environment and the chosen layer with its areas straight to the superclass.
 */
package de.alrevio.peppergis.client.gui.review;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.gui.areatour.AbstractAreaTourCalculationPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.tour.CalculationWay;
import de.alrevio.peppergis.type.areatourtype.AreaCalculationType;

import java.util.Collection;
import java.util.List;

import org.ralsarix.util.datatypes.Tupel;

public class ReviewAreaTourPane extends AbstractAreaTourCalculationPane{

	private static final long serialVersionUID = -2349160410046293612L;

	public ReviewAreaTourPane(ModelEnviroment modelEnv, Tupel<AreaLayerModel, Collection<AreaObjectModel>> layer) {
		super(modelEnv, layer);
	}
	
	@Override
	protected CalculationWay[] getSelectableCalculationWays() {
		// Offers three ways; a new array is built on each call, so callers may change it without
		// affecting later calls.
		return new CalculationWay[] {CalculationWay.OPTIMIZE, CalculationWay.SAVED_ORDER, CalculationWay.PARCEL_ORDER};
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
		// Together with isWageLayersOnly, this is the only flag answered false.
		return false;
	}
	
	@Override
	protected boolean isWithCostTab() {
		return true;
	}
	 
	@Override
	protected AreaCalculationType[] getAllowedAreaCalculationTypes() {
		return new AreaCalculationType[]{AreaCalculationType.DEFAULT, AreaCalculationType.SIDE};
	}
	
	@Override
	protected boolean isWageLayersOnly() {
		return false;
	}
	
	@Override
	protected List<Model> getPreOrder(AreaObjectModel area, RouteVehicleType routeVehicleType) {
		// No pre-order list is supplied for any area or vehicle type.
		return null;
	}
	
	
	
	@Override
	protected boolean isSubscriptionAllAllowed() {
		return true;
	}
	
}
