/*
 * Declares the client model of one deliverer working-time entry in a wage statistic, with its
 * merit source, working-time type, start and end times and its owning statistic data, extending
 * Model and the common working-time interface.
 */
package de.alrevio.peppergis.client.model.statistic;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.statistic.CommonWageStatisticDataWorkingTimeModel;
import de.alrevio.peppergis.dto.merit.MeritSource;
import de.alrevio.peppergis.type.WorkingTimeType;

import java.util.Date;

public interface AreaDelivererWageStatisticDataWorkingTimeModel extends Model, CommonWageStatisticDataWorkingTimeModel {
    MeritSource getSource();
    void setSource(MeritSource source);

    WorkingTimeType getWorkingTimeType();
    void setWorkingTimeType(WorkingTimeType workingTimeType);

    Date getStartTime();
    void setStartTime(Date startTime);

    Date getEndTime();
    void setEndTime(Date endTime);

    AreaDelivererWageStatisticDataModel getData();
    void setData(AreaDelivererWageStatisticDataModel data);

}
