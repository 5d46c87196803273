/*
 * Represents a tour stop: an address with one point and a list of time windows. The full
 * constructor uses the same point for both location and access point and resolves the country text
 * with a fuzzy search. toString extends the parent's output with each time window, labelled by its
 * position.
 */
package de.alrevio.logistic.dto;

import de.alrevio.util.geo.dto.ImmutablePointDto;
import de.alrevio.util.international.country.CountryUtil;

import java.util.List;

import org.ralsarix.util.ToStringBuilder;

public class LogisticServiceTourLocationDto extends LogisticLocationDto<Long> {
	    
	private List<LogisticTimeWindowDto> logisticServiceTimeWindowDtos;
	
	private static final long serialVersionUID = -1742699560584723392L;
	
	
	

public LogisticServiceTourLocationDto(Long id, ImmutablePointDto coordinate, String country, String postcode,
			String city, String district, String street, String houseNumber, String houseNumberExtension, List<LogisticTimeWindowDto> logisticServiceTimeWindowDtos) {
		// Passing coordinate twice makes getAccessGeom return the same point as getGeom for every
		// stop built this way.
		super(id, coordinate,coordinate, CountryUtil.searchCountryFuzzy(country), postcode, city, district, street, houseNumber, houseNumberExtension);
		this.logisticServiceTimeWindowDtos = logisticServiceTimeWindowDtos;
	}
	

	public LogisticServiceTourLocationDto() {
		// Uses id 1 and has no windows; getLogisticServiceTimeWindowDtos returns null until set.
		super(1L);
	}


	public List<LogisticTimeWindowDto> getLogisticServiceTimeWindowDtos() {
		return logisticServiceTimeWindowDtos;
	}


	public void setLogisticServiceTimeWindowDtos(List<LogisticTimeWindowDto> logisticServiceTimeWindowDtos) {
		this.logisticServiceTimeWindowDtos = logisticServiceTimeWindowDtos;
	}

	@Override
	protected ToStringBuilder createToStringBuilder() {
		ToStringBuilder toStringBuilder = super.createToStringBuilder();
		if(getLogisticServiceTimeWindowDtos() != null) {
			int counter = 0;
			for(LogisticTimeWindowDto logisticServiceTimeWindowDto : logisticServiceTimeWindowDtos) {
				// Labels count from 0, so two windows print as "Window 0" and "Window 1".
				toStringBuilder.append("Window " + counter, logisticServiceTimeWindowDto);
				counter++;
			}
		}
		
		return toStringBuilder;
	}



}
