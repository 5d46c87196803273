/*
 * Maps a stored BackgroundTileType and its saved parameter string to a new desktop tile for the
 * Swing dashboard. Most tile types wrap the raw string in their own parameter class before passing
 * it to the tile constructor. A few need the application object instead, and some take no input at
 * all and ignore both arguments. A fresh tile is built on every call, and any type without a case
 * here yields null, so callers must handle a null result.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile;

import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.areatour.UnsetAreaDrawnTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.distributionOrder.DistributionOrderCountDrawnTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.distributionOrder.DistributionOrderDeliveryAmountDrawnTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.distributionOrder.DistributionOrderFutureCountDrawnTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.distributionOrder.DistributionOrderSalesDrawnTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.layer.InactiveAreaLayerDrawnTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.optIn.OptInPostDrawnTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.parcel.ParcelDrawnTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.qm.ObjectionDrawnTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.qm.VrmObjectionDrawnTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.staff.ApplicantDrawnTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.staff.AreaDelivererWorkingWageDrawnTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.staff.DelivererWorkingWageDrawnTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.staff.StaffCalculatedBreakTimeDrawnTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.staff.StaffDocumentExpireTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.staff.StaffDocumentTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.staff.StaffShortageDrawnTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.staff.StaffWorkingDifferenceDrawnTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.staff.StaffWorkingTimeDrawnTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.staff.StaffWorkingWageDrawnTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.staff.TourCostDrawnTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.tour.DeliveryTourTaskDrawnTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.tour.StopCountDrawnTile;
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
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.StaffWorkingWageTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.staff.TourCostTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.parameter.tour.StopCountBackgroundTileParameter;
import de.alrevio.peppergis.type.user.BackgroundTileType;

import org.ralsarix.swing.desktop.DesktopBackgroundTile;

/**
 * Stateless holder for the static factory method; no call depends on an earlier one.
 */
public class PeppergisDesktopBackgroundTileCreator {

	/**
	 * Only PARCEL and INACTIVE_AREA_LAYER use app, and parameter is read only by the cases that
	 * build a parameter object, so every other case ignores both arguments. A null type makes the
	 * enum switch throw NullPointerException before any case is checked.
	 */
	public static DesktopBackgroundTile<?> createBackgroundTile(PepperGisDesktopApplication app, BackgroundTileType type, String parameter) {
	  // A new BackgroundTileType needs a case here that pairs the tile class with the parameter
	  // class its constructor takes. Without that case the type falls through to the null return.
	  switch (type) {
	    // This is the pattern for parameterised tiles: the parameter class receives the raw string
	    // unchanged and the tile receives that object. How the string is interpreted is left to
	    // the parameter class.
	    case APPLICANT : return new ApplicantDrawnTile(new ApplicantTileParameter(parameter));
	    // Parcel tiles get the application object instead of a parameter, so any stored string for
	    // this type is discarded.
	    case PARCEL : return new ParcelDrawnTile(app);
      case UNSET_AREA : return new UnsetAreaDrawnTile(new UnsetAreaTileParameter(parameter));
      // Unlike OBJECTION on the next line, the VRM objection tile is built without a parameter
      // object, so both arguments are ignored.
      case VRM_OBJECTION_TILE : return new VrmObjectionDrawnTile();
      case OBJECTION : return new ObjectionDrawnTile(new ObjectionTileParameter(parameter));
      case DISTRIBUTION_ORDER_SALES : return new DistributionOrderSalesDrawnTile(new DistributionOrderSalesBackgroundTileParameter(parameter));
      case STAFF_SHORTAGE : return new StaffShortageDrawnTile(new StaffShortageTileParameter(parameter));
      case DISTRIBUTION_ORDER_COUNT : return new DistributionOrderCountDrawnTile(new DistributionOrderCountBackgroundTileParameter(parameter));
      case DISTRIBUTION_ORDER_DELIVERY_AMOUNT : return new DistributionOrderDeliveryAmountDrawnTile(new DistributionOrderDeliveryAmountBackgroundTileParameter(parameter));
      case STAFF_WORKING_TIME : return new StaffWorkingTimeDrawnTile(new StaffWorkingTimeTileParameter(parameter));
      case AREA_DELIVERER_WORKING_WAGE : return new AreaDelivererWorkingWageDrawnTile(new AreaDelivererWorkingWageTileParameter(parameter));
      // This tile takes StaffDifferenceWorkingTimeTileParameter, whose words run in a different
      // order from the tile's class name, so pair them by this line rather than by name.
      case STAFF_WORKING_DIFFERENCE : return new StaffWorkingDifferenceDrawnTile(new StaffDifferenceWorkingTimeTileParameter(parameter));
      case STAFF_CALCULATED_BREAK_TIME : return new StaffCalculatedBreakTimeDrawnTile(new StaffCalculatedBreakTimeTileParameter(parameter));
      // Both staff document tiles are parameterless, as are OPTIN_POST and DELIVERY_TOUR_TASKS
      // below.
      case STAFF_DOCUMENT : return new StaffDocumentTile();
      case STAFF_DOCUMENT_EXPIRE : return new StaffDocumentExpireTile();
      case DISTRIBUTION_ORDER_COUNT_FUTURE : return new DistributionOrderFutureCountDrawnTile(new DistributionOrderFutureCountBackgroundTileParameter(parameter));
      case STOP_COUNT : return new StopCountDrawnTile(new StopCountBackgroundTileParameter(parameter));
      case TOUR_COST : return new TourCostDrawnTile(new TourCostTileParameter(parameter));
      case DELIVERER_WORKING_WAGE : return new DelivererWorkingWageDrawnTile(new DelivererWorkingWageTileParameter(parameter));
      case OPTIN_POST  : return new OptInPostDrawnTile();
      case DELIVERY_TOUR_TASKS : return new DeliveryTourTaskDrawnTile();
      // Like PARCEL, the inactive area layer tile depends on the application object rather than on
      // the stored string.
      case INACTIVE_AREA_LAYER : return new InactiveAreaLayerDrawnTile(app);
      case STAFF_WORKING_WAGE : return new StaffWorkingWageDrawnTile(new StaffWorkingWageTileParameter(parameter));
    }
    // Reached only for enum constants without a case above. No exception or log entry marks the
    // unknown type, so callers see only null.
    return null;
  }
}
