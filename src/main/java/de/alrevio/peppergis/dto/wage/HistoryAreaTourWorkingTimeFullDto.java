/*
 * Holds one working-time span with a start, an end, a WorkingTimeType and a link back to its tour.
 * HistoryAreaTourFullDto keeps an array of these under the shared HistoryAreaTourWorkingTimeDto
 * type.
 */
package de.alrevio.peppergis.dto.wage;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.WorkingTimeType;

import java.util.Date;

public class HistoryAreaTourWorkingTimeFullDto extends AbstractSpecificDto implements HistoryAreaTourWorkingTimeDto {
	private static final long serialVersionUID = 5553587911245667614L;
	
	/**
	 * Nothing checks that endTime follows startTime or that either is set. Both Dates are shared
	 * with callers rather than copied.
	 */
	private Date startTime;
	private Date endTime;
	private WorkingTimeType type;
	/**
	 * Typed as the interface, so this may be a HistoryAreaTourProxyDto or a
	 * HistoryAreaTourFullDto.
	 */
	private HistoryAreaTourDto historyAreaTour;
	
	public HistoryAreaTourWorkingTimeFullDto(Long id, Long version) {
		super(id, version);
	}
	
	public HistoryAreaTourWorkingTimeFullDto(Long replaceId) {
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
	
	public WorkingTimeType getType() {
		return type;
	}
	
	public void setType(WorkingTimeType type) {
		this.type = type;
	}

	public HistoryAreaTourDto getHistoryAreaTour() {
		return historyAreaTour;
	}

	public void setHistoryAreaTour(HistoryAreaTourDto historyAreaTour) {
		this.historyAreaTour = historyAreaTour;
	}

}
