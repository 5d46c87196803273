/*
 * Sorts addressable models (stops, subscriptions, parcels, points of interest and letters) by
 * their address triple. compare first maps each object to M through getM, which by default just
 * casts it, so a subclass can override getM to sort wrapper objects by an inner model. The triple
 * comes from LocationModelUtil or ParcelModelUtil. The date and the two ignore flags given at
 * construction are forwarded to every call except the parcel one.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.type.HousenumberString;

import java.util.Comparator;
import java.util.Date;

import org.ralsarix.util.datatypes.Tripel;

public class StreetNameComparator<O,M> implements Comparator<O>{

  private Date date;
  private boolean ignoreBreakTimes;
  private boolean ignoreWeekdays;

  public StreetNameComparator(Date date, boolean ignoreBreakTimes, boolean ignoreWeekdays){
    this.date = date;
    this.ignoreBreakTimes = ignoreBreakTimes;
    this.ignoreWeekdays = ignoreWeekdays;
  }

  @Override
  public int compare(O o1, O o2) {
    M m1 = getM(o1);
    M m2 = getM(o2);

    // Objects whose M is null sort after all others; two such objects compare equal.
    if(m1==null) return m2==null ? 0 : 1;
    if(m2==null) return -1;

    Tripel<String, String, String> tripel1 = getAddressTripel(m1,date,ignoreBreakTimes,ignoreWeekdays);
    Tripel<String, String, String> tripel2 = getAddressTripel(m2,date,ignoreBreakTimes,ignoreWeekdays);

    // First elements are compared ignoring case. On a tie, the second elements are compared as
    // HousenumberString values unless they are exactly equal, in which case the third elements
    // decide, again ignoring case.
    if(tripel1.getElement1().equalsIgnoreCase(tripel2.getElement1())){
      if(tripel1.getElement2().equals(tripel2.getElement2())){
        return tripel1.getElement3().compareToIgnoreCase(tripel2.getElement3());
      }
      return new HousenumberString(tripel1.getElement2()).compareTo(new HousenumberString(tripel2.getElement2()));
    }
    return  tripel1.getElement1().compareToIgnoreCase(tripel2.getElement1());
  }

  @SuppressWarnings("unchecked")
  private Tripel<String,String,String> getAddressTripel(M m, Date date, boolean ignoreBreakTimes, boolean ignoreWeekdays){
    Tripel<String,String,String> tripel = new Tripel<String, String, String>("", "", "");
    if(m instanceof StopModel){
      StopModel stopModel = (StopModel)m;
      tripel = LocationModelUtil.getAddressTripel(stopModel, date, ignoreBreakTimes, ignoreWeekdays);
    }else if(m instanceof SubscriptionModel){
      SubscriptionModel subscriptionModel = (SubscriptionModel)m;
      tripel = LocationModelUtil.getAddressTripel(subscriptionModel, date, ignoreBreakTimes, ignoreWeekdays);
    }else if(m instanceof ParcelModel){
      ParcelModel parcelModel = (ParcelModel)m;
      tripel = ParcelModelUtil.getAddressTripel(parcelModel);
    }else if(m instanceof PoiModel){
      PoiModel poiModel = (PoiModel)m;
      tripel = LocationModelUtil.getAddressTripel(poiModel, date,ignoreBreakTimes,ignoreWeekdays);
    }else if(m instanceof LetterModel){
      LetterModel letterModel = (LetterModel)m;
      tripel = LocationModelUtil.getAddressTripel(letterModel, date, ignoreBreakTimes, ignoreWeekdays);
    }

    // Types not listed above keep the all-empty triple. Null elements are replaced by empty
    // strings, so compare can call string methods without null checks.
    if(tripel.getElement1()==null) tripel.setElement1("");
    if(tripel.getElement2()==null) tripel.setElement2("");
    if(tripel.getElement3()==null) tripel.setElement3("");
    return tripel;
  }

  @SuppressWarnings("unchecked")
  protected M getM(O o) {
    return (M) o;
  }

}
