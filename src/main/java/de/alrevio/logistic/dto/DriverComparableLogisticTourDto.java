/*
 * Wraps a tour so that tours are ordered, compared and hashed by the id of their deliverer instead
 * of by the tour's own state. The copy constructor takes over the scalar fields of an existing
 * tour and puts its tour parts and distance map into new collections. compareTo, equals and
 * hashCode all read only the deliverer id, so they agree with each other.
 */
package de.alrevio.logistic.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;

public class DriverComparableLogisticTourDto<T extends Serializable> extends LogisticTourDto<T> implements Comparable<DriverComparableLogisticTourDto<? extends Serializable>>{

	private static final long serialVersionUID = 4470430828456907531L;

	public DriverComparableLogisticTourDto(Long id) {
		super(id);
		
	}
	
	/**
	 * Adding or removing tour parts or map entries on the copy does not touch the source tour, but
	 * the elements themselves are shared.
	 */
	public DriverComparableLogisticTourDto(LogisticTourDto<T> dto) {
		super(dto.getId());
		setStartTime(dto.getStartTime());
		setEndTime(dto.getEndTime());
		setDurationSum(dto.getDurationSum());
		setFixDurationSum(dto.getFixDurationSum());
		setDistanceSum(dto.getDistanceSum());
		setAccessSum(dto.getAccessSum());
		setDeliverer(dto.getDeliverer());
		setTourParts(new LinkedList<>(dto.getTourParts()));
		setDistanceMap(new HashMap<>(dto.getDistanceMap()));
		setSaved(dto.isSaved());
	}
	
	
	@Override
	public int compareTo(DriverComparableLogisticTourDto<? extends Serializable> o) {
		// Both tours need a deliverer with a non-null id, or the call throws; two tours of the
		// same deliverer compare as 0, so a sorted set keeps only one of them.
		return this.getDeliverer().getId().compareTo(o.getDeliverer().getId());
	}	
	
	public boolean equals(Object obj) {
		if(obj instanceof DriverComparableLogisticTourDto) {
			return this.getDeliverer().getId().equals(((DriverComparableLogisticTourDto<?>)obj).getDeliverer().getId());
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return this.getDeliverer().getId().hashCode();
	}
	
	
}
