/*
 * Creates the parameter object for a background tile type from its stored JSON string. Each
 * handled type maps to one parameter class, whose String constructor reads the JSON. A blank
 * string is treated as an empty JSON object.
 */
package de.alrevio.peppergis.client.util.backgroundtile;

import de.alrevio.peppergis.client.util.backgroundtile.parameter.area.UnsetAreaTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.distributionorder.DistributionOrderCountBackgroundTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.distributionorder.DistributionOrderDeliveryAmountBackgroundTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.distributionorder.DistributionOrderFutureCountBackgroundTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.distributionorder.DistributionOrderSalesBackgroundTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.qm.ObjectionTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.ApplicantTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.AreaDelivererWorkingWageTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.DelivererWorkingWageTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.StaffCalculatedBreakTimeTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.StaffDifferenceWorkingTimeTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.StaffShortageTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.StaffWorkingTimeTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.TourCostTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.tour.StopCountBackgroundTileParameter;
import de.alrevio.peppergis.type.user.BackgroundTileType;

import org.ralsarix.util.StringUtil;

public final class BackgroundTileUtil {

	private BackgroundTileUtil() {
	}

	/**
	 * Returns null for a type without a case, so callers must handle that. Any exception thrown by
	 * the chosen constructor reaches the caller.
	 */
	public static BackgroundTileParameter getParams(BackgroundTileType type, String paramString) {
		// Null, empty or whitespace-only input becomes "{}", so the constructors never receive
		// blank text.
		paramString = StringUtil.isBlank(paramString) ? "{}" : paramString;
		// A null type throws NullPointerException when the switch reads it.
		switch (type) {
		case APPLICANT:
			return new ApplicantTileParameter(paramString);
		case UNSET_AREA:
			return new UnsetAreaTileParameter(paramString);
		case OBJECTION:
			return new ObjectionTileParameter(paramString);
		case DISTRIBUTION_ORDER_SALES:
			return new DistributionOrderSalesBackgroundTileParameter(paramString);
		case STAFF_SHORTAGE:
			return new StaffShortageTileParameter(paramString);
		case DISTRIBUTION_ORDER_COUNT:
			return new DistributionOrderCountBackgroundTileParameter(paramString);
		case DISTRIBUTION_ORDER_DELIVERY_AMOUNT:
			return new DistributionOrderDeliveryAmountBackgroundTileParameter(paramString);
		case STAFF_WORKING_TIME:
			return new StaffWorkingTimeTileParameter(paramString);
		case AREA_DELIVERER_WORKING_WAGE:
			return new AreaDelivererWorkingWageTileParameter(paramString);
		case STAFF_WORKING_DIFFERENCE:
			return new StaffDifferenceWorkingTimeTileParameter(paramString);
		case STAFF_CALCULATED_BREAK_TIME:
			return new StaffCalculatedBreakTimeTileParameter(paramString);
		case DISTRIBUTION_ORDER_COUNT_FUTURE:
			return new DistributionOrderFutureCountBackgroundTileParameter(paramString);
		case STOP_COUNT:
			return new StopCountBackgroundTileParameter(paramString);
		case TOUR_COST:
			return new TourCostTileParameter(paramString);
		case DELIVERER_WORKING_WAGE:
			return new DelivererWorkingWageTileParameter(paramString);
		default:
			return null;
		}
	}

}
