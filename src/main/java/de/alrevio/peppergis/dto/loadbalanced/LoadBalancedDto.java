/*
 * Holds a start date, an ordered list of stops and collections of tours and deliverers together as
 * one Dto.
 */
package de.alrevio.peppergis.dto.loadbalanced;

import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.tour.DelivererDto;
import de.alrevio.peppergis.dto.tour.StopDto;
import de.alrevio.peppergis.dto.tour.TourDto;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class LoadBalancedDto implements Dto {
	private static final long serialVersionUID = 1L;



	private Date startDate;
	private List<StopDto> stops;
	private Collection<TourDto> tours;
	private Collection<DelivererDto> deliverers;

	/**
	 * Version, id and replace id all return null, so this Dto carries no persistent identity of
	 * its own.
	 */
	@Override
	public Long getVersion() {
		return null;
	}

	@Override
	public Long getId() {
		return null;
	}

	@Override
	public Long getReplaceId() {
		return null;
	}

}
