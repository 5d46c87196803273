/*
 * Holds one recorded tour time difference as a mutable transfer object. It carries its single time
 * spans, when and how the entry was made, a comment, an AccountDto and a UserDto, a response with
 * its date, and attachments. Every member is a plain field with a getter and setter, and nothing
 * is validated or derived. Constructors pass identity unchanged to AbstractSpecificDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.admin.UserDto;
import de.alrevio.peppergis.dto.mobile.AccountDto;
import de.alrevio.peppergis.type.DataSourceType;
import de.alrevio.peppergis.type.EntryProcess;

import java.util.Date;

public class TourTimeDifferenceFullDto extends AbstractSpecificDto implements TourTimeDifferenceDto {

    private static final long serialVersionUID = 1802390162100833665L;

    /**
     * Child spans as interface-typed entries, full or proxy; each full entry's tourTimeDifference
     * can point back here, but this class does not set that link.
     */
    private TourSingleTimeDifferenceDto[] tourSingleTimeDifferences;

    /**
     * The field is named setDate, so its accessors are getSetDate and setSetDate; it is a plain
     * Date, not a setter.
     */
    private Date setDate;

    private DataSourceType dataSource;

    private EntryProcess process;

    private String comment;

    private AccountDto ttStaff;

    private UserDto ttDisponent;

    /**
     * response and responseDate are set separately, so either may be null while the other is
     * filled.
     */
    private String response;

    private Date responseDate;

    /**
     * The array reference is kept and returned as is, without copying.
     */
    private TourTimeDifferenceAttachmentDto[] attachments;

    public TourTimeDifferenceFullDto(final Long id, final Long version) {
        super(id, version);
    }

    public TourTimeDifferenceFullDto(final Long replaceId) {
        super(replaceId);
    }

    public TourSingleTimeDifferenceDto[] getTourSingleTimeDifferences() {
        return tourSingleTimeDifferences;
    }

    public void setTourSingleTimeDifferences(final TourSingleTimeDifferenceDto[] tourSingleTimeDifferences) {
        this.tourSingleTimeDifferences = tourSingleTimeDifferences;
    }

    public Date getSetDate() {
        return setDate;
    }

    public void setSetDate(final Date setDate) {
        this.setDate = setDate;
    }

    public DataSourceType getDataSource() {
        return dataSource;
    }

    public void setDataSource(final DataSourceType dataSource) {
        this.dataSource = dataSource;
    }

    public EntryProcess getProcess() {
        return process;
    }

    public void setProcess(final EntryProcess process) {
        this.process = process;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }

    public AccountDto getTtStaff() {
        return ttStaff;
    }

    public void setTtStaff(final AccountDto ttStaff) {
        this.ttStaff = ttStaff;
    }

    public UserDto getTtDisponent() {
        return ttDisponent;
    }

    public void setTtDisponent(final UserDto ttDisponent) {
        this.ttDisponent = ttDisponent;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(final String response) {
        this.response = response;
    }

    public Date getResponseDate() {
        return responseDate;
    }

    public void setResponseDate(final Date responseDate) {
        this.responseDate = responseDate;
    }

    public TourTimeDifferenceAttachmentDto[] getAttachments() {
        return attachments;
    }

    public void setAttachments(final TourTimeDifferenceAttachmentDto[] attachments) {
        this.attachments = attachments;
    }

}
