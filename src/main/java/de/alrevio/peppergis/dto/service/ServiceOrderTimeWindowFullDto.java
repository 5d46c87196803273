package de.alrevio.peppergis.dto.service;

import de.alrevio.logistic.type.TimeWindowType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;

import java.util.Date;

/**
 * Full form of a service order time window: the fields its client model reads and writes, each a
 * plain nullable slot with a getter and a setter.
 */
public class ServiceOrderTimeWindowFullDto extends AbstractSpecificDto implements ServiceOrderTimeWindowDto {

	private static final long serialVersionUID = 1376221847238853899L;

	private Date startTime;
	private Date endTime;
	private String weekDays;
	private TimeWindowType type;
	private ServiceOrderDto serviceOrder;

	public ServiceOrderTimeWindowFullDto(Long id, Long version) {
		super(id, version);
	}

	public ServiceOrderTimeWindowFullDto(Long replaceId) {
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

	public String getWeekDays() {
		return weekDays;
	}

	public void setWeekDays(String weekDays) {
		this.weekDays = weekDays;
	}

	public TimeWindowType getType() {
		return type;
	}

	public void setType(TimeWindowType type) {
		this.type = type;
	}

	public ServiceOrderDto getServiceOrder() {
		return serviceOrder;
	}

	public void setServiceOrder(ServiceOrderDto serviceOrder) {
		this.serviceOrder = serviceOrder;
	}
}
