/*
 * Full form of one area tour schedule entry: it ties a deliverer and the schedule it belongs to
 * with a step of the entry process, a comment, a response with its date, and the user who created
 * it. The constructors pass an id and version, or a replace id, to AbstractSpecificDto; otherwise
 * it is a mutable bean of nullable fields with plain getters and setters.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.type.EntryProcess;

import java.util.Date;

/**
 * Info by the administrator or the deliverer that describes the schedule entry (e.g. agreement for the date, disagreement
 * to the date, a reason why the deliverer can't do the area tour).
 */
public class AreaTourScheduleEntryFullDto extends AbstractSpecificDto implements AreaTourScheduleEntryDto
{
    private static final long serialVersionUID = 1169485499233734927L;


    public AreaTourScheduleEntryFullDto(final Long id, final Long version)
    {
        super(id, version);
    }


    public AreaTourScheduleEntryFullDto(final Long replaceId)
    {
        super(replaceId);
    }

    private AreaDelivererDto deliverer;

    private EntryProcess process;

    private String comment;

    /**
     * The response and its date are separate fields; nothing here sets one when the other changes,
     * so either may be present alone.
     */
    private String response;

    /**
     * A java.util.Date is mutable and is stored and returned by reference, so altering it after
     * setResponseDate also alters this entry.
     */
    private Date responseDate;

    private UserDto creator;

    /**
     * Typed as the AreaTourScheduleDto interface, so any implementation of it may be stored here.
     */
    private AreaTourScheduleDto schedule;


    public AreaDelivererDto getDeliverer()
    {
        return this.deliverer;
    }


    public void setDeliverer(final AreaDelivererDto deliverer)
    {
        this.deliverer = deliverer;
    }


    public EntryProcess getProcess()
    {
        return this.process;
    }


    public void setProcess(final EntryProcess process)
    {
        this.process = process;
    }


    public String getComment()
    {
        return this.comment;
    }


    public void setComment(final String comment)
    {
        this.comment = comment;
    }


    public String getResponse()
    {
        return this.response;
    }


    public void setResponse(final String response)
    {
        this.response = response;
    }


    public Date getResponseDate()
    {
        return this.responseDate;
    }


    public void setResponseDate(final Date responseDate)
    {
        this.responseDate = responseDate;
    }


    public UserDto getCreator()
    {
        return this.creator;
    }


    public void setCreator(final UserDto creator)
    {
        this.creator = creator;
    }


    public AreaTourScheduleDto getSchedule()
    {
        return this.schedule;
    }


    public void setSchedule(final AreaTourScheduleDto schedule)
    {
        this.schedule = schedule;
    }
}
