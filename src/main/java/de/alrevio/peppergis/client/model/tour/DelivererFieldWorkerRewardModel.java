/*
 * Accessors for an entry tying a deliverer to a year and month with driven meters and worked
 * minutes, each as a getter and setter pair.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;

public interface DelivererFieldWorkerRewardModel extends Model {

   DelivererModel getDeliverer();
   void setDeliverer(DelivererModel deliverer);
   Integer getYear();
   void setYear(Integer year);
   Integer getMonth();
   void setMonth(Integer month);
   Integer getDrivenMeters();
   void setDrivenMeters(Integer drivenMeters);
   Integer getWorkedMinutes();
   void setWorkedMinutes(Integer workedMinutes);
}
