/*
 * Declares the client-side model of a surcharge with a numeric value, a start and an end time, and
 * the area deliverer it belongs to, each readable and writable.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.model.Model;

import java.util.Date;

public interface AreaDelivererSurchargeModel extends Model {
    Double getValue();
    void setValue(Double value);
    Date getStartTime();
    void setStartTime(Date startTime);
    Date getEndTime();
    void setEndTime(Date endTime);
    AreaDelivererModel getDeliverer();
    void setDeliverer(AreaDelivererModel deliverer);
}
