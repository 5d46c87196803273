/*
 * Holds one time span with a WorkingTimeType and a link to its parent time difference, as a
 * mutable bean with getters and setters and no logic; constructors pass identity to
 * AbstractSpecificDto.
 */
package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.WorkingTimeType;

import java.util.Date;

public class TourSingleTimeDifferenceFullDto extends AbstractSpecificDto implements TourSingleTimeDifferenceDto {

    private static final long serialVersionUID = 7367299914806588706L;

    /**
     * startTime and endTime are independent; nothing here checks their order or computes a
     * duration.
     */
    private Date startTime;

    private Date endTime;

    private WorkingTimeType type;

    /**
     * Typed as TourTimeDifferenceDto, so it may hold a proxy, or a TourTimeDifferenceFullDto whose
     * tourSingleTimeDifferences array lists this object.
     */
    private TourTimeDifferenceDto tourTimeDifference;

    public TourSingleTimeDifferenceFullDto(final Long id, final Long version) {
        super(id, version);
    }

    public TourSingleTimeDifferenceFullDto(final Long replaceId) {
        super(replaceId);
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(final Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(final Date endTime) {
        this.endTime = endTime;
    }

    public WorkingTimeType getType() {
        return type;
    }

    public void setType(final WorkingTimeType type) {
        this.type = type;
    }

    public TourTimeDifferenceDto getTourTimeDifference() {
        return tourTimeDifference;
    }

    public void setTourTimeDifference(final TourTimeDifferenceDto tourTimeDifference) {
        this.tourTimeDifference = tourTimeDifference;
    }

}
