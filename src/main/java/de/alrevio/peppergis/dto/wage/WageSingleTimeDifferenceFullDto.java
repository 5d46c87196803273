/*
 * Holds one time span inside a wage time difference: start and end dates, a WorkingTimeType and a
 * back reference to the owning WageTimeDifferenceDto. Getters hand out the stored Date objects
 * themselves, so changing a returned Date alters this object. Nothing here requires either date to
 * be set or orders endTime after startTime.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.WorkingTimeType;

import java.util.Date;

public class WageSingleTimeDifferenceFullDto extends AbstractSpecificDto
		implements WageSingleTimeDifferenceDto {
	private static final long serialVersionUID = -5643815671928043708L;

	public WageSingleTimeDifferenceFullDto(Long replaceId) {
		super(replaceId);
	}

	public WageSingleTimeDifferenceFullDto(Long id, Long version) {
		super(id, version);
	}

	private Date startTime;
	private Date endTime;
	private WorkingTimeType type;
	private WageTimeDifferenceDto wageTimeDifference;

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public WorkingTimeType getType() {
		return type;
	}

	public void setType(WorkingTimeType type) {
		this.type = type;
	}

	public WageTimeDifferenceDto getWageTimeDifference() {
		return wageTimeDifference;
	}

	public void setWageTimeDifference(WageTimeDifferenceDto wageTimeDifference) {
		this.wageTimeDifference = wageTimeDifference;
	}

	

}
