/*
 * Interface for a model of one working-time entry, with start time, end time and WorkingTimeType
 * (the getters come from CommonSingleTimeDifferenceModel), their setters, and a link to the
 * WageTimeDifferenceModel that holds it.
 */
package de.alrevio.peppergis.client.model.wage;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.time.CommonSingleTimeDifferenceModel;
import de.alrevio.peppergis.type.WorkingTimeType;

import java.util.Date;

public interface WageSingleTimeDifferenceModel extends Model, CommonSingleTimeDifferenceModel {

    @Override
    public Date getStartTime();

    public void setStartTime(Date startTime);
    
    @Override
    public Date getEndTime();

    public void setEndTime(Date endTime);
    
    @Override
    public WorkingTimeType getType();

    public void setType(WorkingTimeType type);

    public WageTimeDifferenceModel getWageTimeDifference();

    public void setWageTimeDifference(WageTimeDifferenceModel wageTimeDifference);
}
