package de.alrevio.peppergis.dto.tour;

import de.alrevio.logistic.type.TimeWindowType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;

import java.util.Date;

/**
 * Full form of a time window: the fields its client model reads and writes, each a plain nullable
 * slot with a getter and a setter.
 */
public class TimeWindowFullDto extends AbstractSpecificDto implements TimeWindowDto {

	private static final long serialVersionUID = -8760315295899925521L;

	private Date startTime;
	private Date endTime;
	private TimeWindowType type;
	private StopDto stop;

	public TimeWindowFullDto(Long id, Long version) {
		super(id, version);
	}

	public TimeWindowFullDto(Long replaceId) {
		super(replaceId);
	}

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

	public TimeWindowType getType() {
		return type;
	}

	public void setType(TimeWindowType type) {
		this.type = type;
	}

	public StopDto getStop() {
		return stop;
	}

	public void setStop(StopDto stop) {
		this.stop = stop;
	}
}
