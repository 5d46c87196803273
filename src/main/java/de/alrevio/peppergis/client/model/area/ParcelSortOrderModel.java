/*
 * Model interface for a parcel sort order with an Integer value, a vehicle type, a delivery round,
 * a sort order type and an area-object/parcel relation, each with a getter and a setter.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.type.ParcelSortOrderType;

public interface ParcelSortOrderModel  extends Model {
  Integer getValue();

  void setValue(Integer value);

  RouteVehicleType getVehicle();

  void setVehicle(RouteVehicleType vehicle);

  DeliveryRoundModel getDeliveryRound();

  void setDeliveryRound(DeliveryRoundModel deliveryRound);

  ParcelSortOrderType getType();

  void setType(ParcelSortOrderType type);

  AreaObjectParcelRelModel getAreaObjectParcelRel();

  void setAreaObjectParcelRel(AreaObjectParcelRelModel areaObjectParcelRel);
}
