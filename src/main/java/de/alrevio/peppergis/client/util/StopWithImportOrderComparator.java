/*
 * Orders stops by ascending import order and places stops without an import order after all
 * others; two stops without one compare equal.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.peppergis.client.model.tour.StopModel;

import java.util.Comparator;

public class StopWithImportOrderComparator implements Comparator<StopModel>
{
  @Override
  public int compare(StopModel stop1, StopModel stop2) {
    if (stop1.getImportOrder() == null && stop2.getImportOrder() == null)
      return 0;
    if (stop1.getImportOrder() == null)
      return 1;
    if (stop2.getImportOrder() == null)
      return -1;
    return stop1.getImportOrder().compareTo(stop2.getImportOrder());
  }

}
