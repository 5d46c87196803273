package de.alrevio.peppergis.dto.tour;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.type.WorkingTimeType;

import java.util.Date;

/**
 * Full form of a tour working time: the fields its client model reads and writes, each a plain
 * nullable slot with a getter and a setter.
 */
public class TourWorkingTimeFullDto extends AbstractSpecificDto implements TourWorkingTimeDto {

	private static final long serialVersionUID = 6566585909467471526L;

	private Date startTime;
	private Date endTime;
	private WorkingTimeType type;
	private TourDto tour;

	public TourWorkingTimeFullDto(Long id, Long version) {
		super(id, version);
	}

	public TourWorkingTimeFullDto(Long replaceId) {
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

	public TourDto getTour() {
		return tour;
	}

	public void setTour(TourDto tour) {
		this.tour = tour;
	}
}
