package de.alrevio.peppergis.dto.statistic;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.merit.MeritSource;
import de.alrevio.peppergis.type.WorkingTimeType;

import java.util.Date;

/**
 * One working-time entry with its own source, type, start and end. Nothing here checks that start
 * comes before end or that either is set.
 */
public class AreaDelivererWageStatisticDataWorkingTimeFullDto extends
		AbstractSpecificDto implements AreaDelivererWageStatisticDataWorkingTimeDto {

	private static final long serialVersionUID = -959380728411444718L;
	private MeritSource source;
	private WorkingTimeType workingTimeType;
	private Date startTime;
	private Date endTime;
	private AreaDelivererWageStatisticDataDto data;

	public AreaDelivererWageStatisticDataWorkingTimeFullDto(final Long id,
															final Long version) {
		super(id, version);
	}

	public AreaDelivererWageStatisticDataWorkingTimeFullDto(final Long replaceId) {
		super(replaceId);
	}

	/**
	 * @return the source
	 */
	public MeritSource getSource() {
		return source;
	}

	/**
	 * @param source the source to set
	 */
	public void setSource(final MeritSource source) {
		this.source = source;
	}

	/**
	 * @return the workingTimeType
	 */
	public WorkingTimeType getWorkingTimeType() {
		return workingTimeType;
	}

	/**
	 * @param workingTimeType the workingTimeType to set
	 */
	public void setWorkingTimeType(final WorkingTimeType workingTimeType) {
		this.workingTimeType = workingTimeType;
	}

	/**
	 * @return the startTime
	 */
	public Date getStartTime() {
		// Returns the stored Date itself, so changing it alters this entry. The same holds for
		// endTime.
		return startTime;
	}

	/**
	 * @param startTime the startTime to set
	 */
	public void setStartTime(final Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return the endTime
	 */
	public Date getEndTime() {
		return endTime;
	}

	/**
	 * @param endTime the endTime to set
	 */
	public void setEndTime(final Date endTime) {
		this.endTime = endTime;
	}

	/**
	 * @return the data
	 */
	public AreaDelivererWageStatisticDataDto getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(final AreaDelivererWageStatisticDataDto data) {
		// Links to a data entry. If that entry lists this one in workingTimes, the two refer to
		// each other.
		this.data = data;
	}

}
