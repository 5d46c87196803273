/*
 * Collects area tour schedules and history entries, each grouped under a Tupel of a Long and a
 * LocalDay, together with error messages, into one serializable result. Callers fill the maps
 * through addSchedules and addHistories and read them through the getters, which return the maps
 * themselves rather than copies.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.wage.HistoryAreaTourDto;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.time.LocalDay;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;

public class AreaScheduleResultDto implements Serializable
{
    private static final long serialVersionUID = 1489200376845226997L;


    public void addSchedules(final Map<Tupel<Long, LocalDay>, Collection<AreaTourScheduleDto>> schedules)
    {
        // Each entry is put into the existing map, so a key already present has its collection
        // replaced, not merged; a null argument throws NullPointerException.
        schedules.forEach((k, v) -> this.scheduleMap.put(k, v));
    }


    public void addHistories(final Map<Tupel<Long, LocalDay>, Collection<HistoryAreaTourDto>> histories)
    {
        histories.forEach((k, v) -> this.historyMap.put(k, v));
    }


    public Map<Tupel<Long, LocalDay>, Collection<AreaTourScheduleDto>> getScheduleMap()
    {
        return this.scheduleMap;
    }


    public Map<Tupel<Long, LocalDay>, Collection<HistoryAreaTourDto>> getHistoryMap()
    {
        return this.historyMap;
    }


    private Map<Tupel<Long, LocalDay>, Collection<AreaTourScheduleDto>> scheduleMap = new HashMap<>();

    private Map<Tupel<Long, LocalDay>, Collection<HistoryAreaTourDto>> historyMap = new HashMap<>();

    private ErrorMessages errorMessages = new ErrorMessages();


    /**
     * Return the errorMessages.
     *
     * @return The errorMessages
     */
    public ErrorMessages getErrorMessages()
    {
        return this.errorMessages;
    }

}
