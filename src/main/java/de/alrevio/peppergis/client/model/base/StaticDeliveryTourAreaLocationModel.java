/*
 * Declares the model contract for a location entry in a static delivery tour area: the parcel and
 * area object it concerns, the delivery round, a date, a priority source and the area deliverer,
 * each readable and settable.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.type.PriorityLocation;

import java.util.Date;

public interface StaticDeliveryTourAreaLocationModel extends Model {

  ParcelModel getParcel();

  void setParcel(ParcelModel parcel);

  AreaObjectModel getAreaObject();

  void setAreaObject(AreaObjectModel areaObject);

  DeliveryRoundModel getDeliveryRound();

  void setDeliveryRound(DeliveryRoundModel deliveryRound);

  Date getDate();

  void setDate(Date date);

  PriorityLocation getSource();

  void setSource(PriorityLocation source);

  AreaDelivererModel getAreaDeliverer();

  void setAreaDeliverer(AreaDelivererModel areaDeliverer);

}
