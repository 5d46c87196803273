package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.WorkingTimeStatus;

import java.util.Date;

/**
 * Stores an entry for the start time of a deliverer in an area tour.
 */
public class AreaDelivererWorkingTimesFullDto extends AbstractSpecificDto implements AreaDelivererWorkingTimesDto
{
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * an InvalidClassException.
     */
    private static final long serialVersionUID = -4230241901983595754L;


    /**
     * Same constructor pair as AreaDelivererWorkingTimesProxyDto, so either form can be built from
     * the same arguments.
     */
    public AreaDelivererWorkingTimesFullDto(final Long id, final Long version)
    {
        super(id, version);
    }


    public AreaDelivererWorkingTimesFullDto(final Long replaceId)
    {
        super(replaceId);
    }


    /** The start time for an area tour of the deliverer . */
    private Date startTime;

    /** Length of the workday on Monday (minutes). */
    private Integer dayMinutesMonday;

    /** Length of the workday on Tuesday (minutes). */
    private Integer dayMinutesTuesday;

    /** Length of the workday on Wednesday (minutes). */
    private Integer dayMinutesWednesday;

    /** Length of the workday on Thursday (minutes). */
    private Integer dayMinutesThursday;

    /** Length of the workday on Friday (minutes). */
    private Integer dayMinutesFriday;

    /** Length of the workday on Saturday (minutes). */
    private Integer dayMinutesSaturday;

    /** Length of the workday on Sunday (minutes). */
    private Integer dayMinutesSunday;

    /** State for Monday. Determines if the entry wil be included in a schedule. */
    private WorkingTimeStatus statusMonday;

    /** State for Tuesday. Determines if the entry wil be included in a schedule. */
    private WorkingTimeStatus statusTuesday;

    /** State for Wednesday. Determines if the entry wil be included in a schedule. */
    private WorkingTimeStatus statusWednesday;

    /** State for Thursday. Determines if the entry wil be included in a schedule. */
    private WorkingTimeStatus statusThursday;

    /** State for Friday. Determines if the entry wil be included in a schedule. */
    private WorkingTimeStatus statusFriday;

    /** State for Saturday. Determines if the entry wil be included in a schedule. */
    private WorkingTimeStatus statusSaturday;

    /** State for Sunday. Determines if the entry wil be included in a schedule. */
    private WorkingTimeStatus statusSunday;

    /** The deliverer for the area tour schedule entry. */
    private AreaDelivererDto areaDeliverer;

    /** The user that edit that area tour schedule entry. */
    private UserDto editor;

    /** Describes the action that leads to the historic entry (e.g. insert) */
    private HistoryChangeType historyChangeType;


    /**
     * Returns the stored Date itself, not a copy, so changing it through the returned reference
     * changes this entry.
     */
    public Date getStartTime()
    {
        return this.startTime;
    }


    /**
     * Keeps the caller's Date instance, so later changes the caller makes to it show up here.
     */
    public void setStartTime(final Date startTime)
    {
        this.startTime = startTime;
    }


    /**
     * Minutes are boxed and may be null. Unboxing a null into an int throws NullPointerException,
     * so check before doing arithmetic. An eight hour day is 480, and five such days sum to 2400
     * minutes a week once null days are left out.
     */
    public Integer getDayMinutesMonday()
    {
        return this.dayMinutesMonday;
    }


    /**
     * There is no range check, so negative values or values above 1440, the minutes in one day,
     * are stored as given.
     */
    public void setDayMinutesMonday(final Integer dayMinutesMonday)
    {
        this.dayMinutesMonday = dayMinutesMonday;
    }


    public Integer getDayMinutesTuesday()
    {
        return this.dayMinutesTuesday;
    }


    public void setDayMinutesTuesday(final Integer dayMinutesTuesday)
    {
        this.dayMinutesTuesday = dayMinutesTuesday;
    }


    public Integer getDayMinutesWednesday()
    {
        return this.dayMinutesWednesday;
    }


    public void setDayMinutesWednesday(final Integer dayMinutesWednesday)
    {
        this.dayMinutesWednesday = dayMinutesWednesday;
    }


    public Integer getDayMinutesThursday()
    {
        return this.dayMinutesThursday;
    }


    public void setDayMinutesThursday(final Integer dayMinutesThursday)
    {
        this.dayMinutesThursday = dayMinutesThursday;
    }


    public Integer getDayMinutesFriday()
    {
        return this.dayMinutesFriday;
    }


    public void setDayMinutesFriday(final Integer dayMinutesFriday)
    {
        this.dayMinutesFriday = dayMinutesFriday;
    }


    public Integer getDayMinutesSaturday()
    {
        return this.dayMinutesSaturday;
    }


    public void setDayMinutesSaturday(final Integer dayMinutesSaturday)
    {
        this.dayMinutesSaturday = dayMinutesSaturday;
    }


    public Integer getDayMinutesSunday()
    {
        return this.dayMinutesSunday;
    }


    public void setDayMinutesSunday(final Integer dayMinutesSunday)
    {
        this.dayMinutesSunday = dayMinutesSunday;
    }


    /**
     * The status is held apart from the day's minutes, and setting one never changes the other.
     * The caller keeps the two consistent, for example minutes on a day whose status leaves it out
     * of the schedule.
     */
    public WorkingTimeStatus getStatusMonday()
    {
        return this.statusMonday;
    }


    /**
     * Null is accepted and stored like any other status.
     */
    public void setStatusMonday(final WorkingTimeStatus statusMonday)
    {
        this.statusMonday = statusMonday;
    }


    public WorkingTimeStatus getStatusTuesday()
    {
        return this.statusTuesday;
    }


    public void setStatusTuesday(final WorkingTimeStatus statusTuesday)
    {
        this.statusTuesday = statusTuesday;
    }


    public WorkingTimeStatus getStatusWednesday()
    {
        return this.statusWednesday;
    }


    public void setStatusWednesday(final WorkingTimeStatus statusWednesday)
    {
        this.statusWednesday = statusWednesday;
    }


    public WorkingTimeStatus getStatusThursday()
    {
        return this.statusThursday;
    }


    public void setStatusThursday(final WorkingTimeStatus statusThursday)
    {
        this.statusThursday = statusThursday;
    }


    public WorkingTimeStatus getStatusFriday()
    {
        return this.statusFriday;
    }


    public void setStatusFriday(final WorkingTimeStatus statusFriday)
    {
        this.statusFriday = statusFriday;
    }


    public WorkingTimeStatus getStatusSaturday()
    {
        return this.statusSaturday;
    }


    public void setStatusSaturday(final WorkingTimeStatus statusSaturday)
    {
        this.statusSaturday = statusSaturday;
    }


    public WorkingTimeStatus getStatusSunday()
    {
        return this.statusSunday;
    }


    public void setStatusSunday(final WorkingTimeStatus statusSunday)
    {
        this.statusSunday = statusSunday;
    }


    /**
     * Return the deliverer for the area tour schedule entry.
     *
     * @return The deliverer for the area tour schedule entry
     */
    public AreaDelivererDto getAreaDeliverer()
    {
        return this.areaDeliverer;
    }


    /**
     * Set the deliverer for the area tour schedule entry.
     *
     * @param areaDeliverer
     *            The deliverer for the area tour schedule entry
     */
    public void setAreaDeliverer(final AreaDelivererDto areaDeliverer)
    {
        this.areaDeliverer = areaDeliverer;
    }


    /**
     * Return the user that edit that area tour schedule entry.
     *
     * @return The user that edit that area tour schedule entry
     */
    public UserDto getEditor()
    {
        return this.editor;
    }


    /**
     * Set the user that edit that area tour schedule entry.
     *
     * @param editor
     *            The user that edit that area tour schedule entry
     */
    public void setEditor(final UserDto editor)
    {
        this.editor = editor;
    }


    /**
     * Describes the action that leads to the historic entry (e.g. insert).
     *
     * @return Describes the action that leads to the historic entry (e.g. insert)
     */
    public HistoryChangeType getHistoryChangeType()
    {
        return this.historyChangeType;
    }


    /**
     * Set describes the action that leads to the historic entry (e.g. insert).
     *
     * @param historyChangeType
     *            Describes the action that leads to the historic entry (e.g. insert)
     */
    public void setHistoryChangeType(final HistoryChangeType historyChangeType)
    {
        this.historyChangeType = historyChangeType;
    }
}
