package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a recurring stop time window: the fields its client model reads and writes, each a
 * plain nullable slot with a getter and a setter.
 */
public class RecurringStopTimeWindowFullDto extends AbstractSpecificDto implements RecurringStopTimeWindowDto {

	private static final long serialVersionUID = -485661318026006090L;

	private Integer startTime;
	private Integer endTime;
	private RecurringStopDto recurringStop;

	public RecurringStopTimeWindowFullDto(Long id, Long version) {
		super(id, version);
	}

	public RecurringStopTimeWindowFullDto(Long replaceId) {
		super(replaceId);
	}

	public Integer getStartTime() {
		return startTime;
	}

	public void setStartTime(Integer startTime) {
		this.startTime = startTime;
	}

	public Integer getEndTime() {
		return endTime;
	}

	public void setEndTime(Integer endTime) {
		this.endTime = endTime;
	}

	public RecurringStopDto getRecurringStop() {
		return recurringStop;
	}

	public void setRecurringStop(RecurringStopDto recurringStop) {
		this.recurringStop = recurringStop;
	}
}
