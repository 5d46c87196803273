/*
 * Configures the shared area tour calculation pane for creating history tours by switching off
 * every optional choice except one. It offers no calculation ways or area calculation types, no
 * PDF, delivery round, targets, export format, setting or cost tab, and no fixing, and it limits
 * layers to wage layers.
 */
package de.alrevio.peppergis.wage.gui.history.create;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.gui.areatour.AbstractAreaTourCalculationPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.tour.CalculationWay;
import de.alrevio.peppergis.type.areatourtype.AreaCalculationType;

import java.util.List;

public class CreateHistoryAreaTourCalculationPane extends
		AbstractAreaTourCalculationPane {

	private static final long serialVersionUID = -1369694430123981248L;

	public CreateHistoryAreaTourCalculationPane(ModelEnviroment modelEnviroment) {
		super(modelEnviroment);
	}

	@Override
	protected CalculationWay[] getSelectableCalculationWays() {
		// Returns an empty array rather than null, so the base pane has no ways to offer.
		return new CalculationWay[0];
	}

	@Override
	protected boolean isPdfSelectable() {
		return false;
	}

	@Override
	protected boolean isDeliveryRoundSelectable() {
		return false;
	}

	@Override
	protected boolean areTargetsConfigurable() {
		return false;
	}

	@Override
	protected boolean isExportFormatForced() {
		return false;
	}

	@Override
	protected boolean isExportFormatSelectable() {
		return false;
	}

	@Override
	protected boolean isWithSettingTab() {
		return false;
	}

	@Override
	protected boolean isWithFixing() {
		return false;
	}

	@Override
	protected AreaCalculationType[] getAllowedAreaCalculationTypes() {
		return new AreaCalculationType[0];
	}

	@Override
	protected boolean isWithCostTab() {
		return false;
	}

	@Override
	protected boolean isWageLayersOnly() {
		// The only switch here that returns true, restricting the pane to wage layers.
		return true;
	}

	@Override
	protected List<Model> getPreOrder(AreaObjectModel area,
			RouteVehicleType routeVehicleType) {
		// Returns null for any area and vehicle type.
		return null;
	}

	@Override
	protected boolean withEmptyArea() {
		return false;
	}

	@Override
	protected boolean isSubscriptionAllAllowed() {
		return false;
	}
}
