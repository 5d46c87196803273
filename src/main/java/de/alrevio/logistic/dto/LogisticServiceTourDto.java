/*
 * Holds a service tour as a list of stops with time windows plus a start time, on top of the
 * general tour type. Both constructors pass id 1 to the parent tour.
 */
package de.alrevio.logistic.dto;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class LogisticServiceTourDto extends LogisticTourDto<Long> {
	
	private static final long serialVersionUID = 3017263516711212620L;
	
	/**
	 * Keeps the given list itself without copying it; stays null until set when the no-argument
	 * constructor is used.
	 */
	private List<LogisticServiceTourLocationDto> logisticServiceRouteLocationDtos = null;


	public LogisticServiceTourDto(List<LogisticServiceTourLocationDto> logisticServiceLocationDtos, Date startTime) {
		super(1L);
		this.logisticServiceRouteLocationDtos = logisticServiceLocationDtos;
		setStartTime(startTime);
	}

	
	public LogisticServiceTourDto() {
		super(1L);
	}


	public List<LogisticServiceTourLocationDto> getLogisticServiceRouteLocationDtos() {
		return logisticServiceRouteLocationDtos;
	}


	public void setLogisticServiceRouteLocationDtos(List<LogisticServiceTourLocationDto> logisticServiceLocationDtos) {
		this.logisticServiceRouteLocationDtos = logisticServiceLocationDtos;
	}


	@Override
	public String toString() {
		// Uses the commons-lang ToStringBuilder and prints only the start time, not the stops.
		return new ToStringBuilder(this)
		.append("startTime", getStartTime())
		.toString();
				
	}
	


}
