/*
 * Declares a client time window: start and end times restated from a supertype, a TimeWindowType
 * and a link to a stop.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.logistic.type.TimeWindowType;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.tour.BasicTimeWindowModel;

import java.util.Date;

public interface TimeWindowModel extends Model, BasicTimeWindowModel {

    @Override
    Date getStartTime();

    @Override
    void setStartTime(Date startTime);

    @Override
    Date getEndTime();

    @Override
    void setEndTime(Date endTime);

    TimeWindowType getType();

    void setType(TimeWindowType type);

    /**
     * StopModel in turn declares addTimeWindow and removeTimeWindow over this type.
     */
    StopModel getStop();

    void setStop(StopModel stop);

}
