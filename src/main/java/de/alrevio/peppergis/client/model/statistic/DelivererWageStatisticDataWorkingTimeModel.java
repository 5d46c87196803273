/*
 * Contract for a client model of one working-time entry, covering its merit source, working-time
 * type, start and end times, and the data model it belongs to, on top of Model and the shared
 * working-time interface.
 */
package de.alrevio.peppergis.client.model.statistic;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.interfaces.statistic.CommonWageStatisticDataWorkingTimeModel;
import de.alrevio.peppergis.dto.merit.MeritSource;
import de.alrevio.peppergis.type.WorkingTimeType;

import java.util.Date;

public interface DelivererWageStatisticDataWorkingTimeModel extends Model, CommonWageStatisticDataWorkingTimeModel {

    MeritSource getSource();

    void setSource(MeritSource source);

    WorkingTimeType getWorkingTimeType();

    void setWorkingTimeType(WorkingTimeType workingType);

    Date getStartTime();

    void setStartTime(Date start);

    Date getEndTime();

    void setEndTime(Date end);

    DelivererWageStatisticDataModel getData();

    void setData(DelivererWageStatisticDataModel data);

}
