package de.alrevio.peppergis.dto.statistic;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.merit.MeritSource;
import de.alrevio.peppergis.type.WorkingTimeType;

import java.util.Date;

/**
 * Full DTO of the entity DelivererWageStatisticDataWorkingTime.
 *
 */
public class DelivererWageStatisticDataWorkingTimeFullDto extends AbstractSpecificDto implements DelivererWageStatisticDataWorkingTimeDto {

    /**
     * Java serialization compares this value, so changing it makes instances serialized earlier
     * fail to deserialize.
     */
    private static final long serialVersionUID = -4094515309900605242L;
    // Source
    private MeritSource source;
    // Type
    private WorkingTimeType workingTimeType;
    // start time
    private Date startTime;
    // end time
    private Date endTime;
    // data
    private DelivererWageStatisticDataDto data;

    /**
     * Constructor with id and version.
     * @param id id of the entity
     * @param version version of the entity
     */
    public DelivererWageStatisticDataWorkingTimeFullDto(Long id, Long version) {
        // Only identity goes to the superclass; every other field stays null until its setter is
        // called.
        super(id, version);
    }

    /**
     * Constructor with a replaceId.
     * @param replaceId replaceId of the referenced entity
     */
    public DelivererWageStatisticDataWorkingTimeFullDto(Long replaceId) {
        super(replaceId);
    }

    /* ---------- Getter & Setter ---------- */

    /**
     * Returns the source.
     *
     * @return the source
     */
    public MeritSource getSource() {
        return source;
    }

    /**
     * Sets the source.
     *
     * @param source the source to set
     */
    public void setSource(MeritSource source) {
        this.source = source;
    }

    /**
     * Returns the workingTimeType.
     *
     * @return the workingTimeType
     */
    public WorkingTimeType getWorkingTimeType() {
        return workingTimeType;
    }

    /**
     * Sets the workingTimeType.
     *
     * @param workingTimeType the workingTimeType to set
     */
    public void setWorkingTimeType(WorkingTimeType workingTimeType) {
        this.workingTimeType = workingTimeType;
    }

    /**
     * Returns the startTime.
     *
     * @return the startTime
     */
    public Date getStartTime() {
        // The stored Date is returned itself, so a caller changing it also changes this DTO.
        return startTime;
    }

    /**
     * Sets the startTime.
     *
     * @param startTime the startTime to set
     */
    public void setStartTime(Date startTime) {
        // No check ties startTime to endTime; either may be null and the end may precede the
        // start.
        this.startTime = startTime;
    }

    /**
     * Returns the endTime.
     *
     * @return the endTime
     */
    public Date getEndTime() {
        return endTime;
    }

    /**
     * Sets the endTime.
     *
     * @param endTime the endTime to set
     */
    public void setEndTime(Date endTime) {
        // Stored by reference like startTime; later changes to the passed Date show up here.
        this.endTime = endTime;
    }

    /**
     * Returns the data.
     *
     * @return the data
     */
    public DelivererWageStatisticDataDto getData() {
        // Any DelivererWageStatisticDataDto implementation may be held here; nothing checks which
        // kind.
        return data;
    }

    /**
     * Sets the data.
     *
     * @param data the data to set
     */
    public void setData(DelivererWageStatisticDataDto data) {
        this.data = data;
    }
}
