/*
 * Identifies a merit object for one day in one of two forms: by layer, area and delivery round, or
 * by a special id. Both forms also carry a history area tour id. Equality and hashing cover the
 * identifying fields and the day, but not the history area tour id.
 */
package de.alrevio.peppergis.dto.merit;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.util.datatypes.Tripel;

public class AreaDescriptor implements Serializable, MeritObjectDescriptor { 
	private static final long serialVersionUID = 5999950135064077746L;
	private String layer;
	private String area;
	private String deliveryRound;
	private Integer specialId;
	private Tripel<Integer, Integer, Integer> day;
	private Long historyAreaTourId;
	
	/**
	 * Named-area form. specialId stays null.
	 */
	public AreaDescriptor(String layer, String area, String deliveryRound, Tripel<Integer, Integer, Integer> day, Long historyAreaTourId) {
		this.layer = layer;
		this.area = area;
		this.deliveryRound = deliveryRound;
		this.day = day;
		this.historyAreaTourId = historyAreaTourId;
	}

	/**
	 * Special-id form. layer, area and deliveryRound stay null.
	 */
	public AreaDescriptor(Integer specialId, Tripel<Integer, Integer, Integer> day, Long historyAreaTourId) {
		this.specialId = specialId;
		this.day = day;
		this.historyAreaTourId = historyAreaTourId;
	}
	
	public String getLayer() {
		return layer;
	}

	public String getArea() {
		return area;
	}

	public String getDeliveryRound() {
		return deliveryRound;
	}

	@Override
	public Tripel<Integer, Integer, Integer> getDay() {
		return day;
	}

	@Override
	public Integer getSpecialId() {
		return specialId;
	}
	
	public Long getHistoryAreaTourId() {
		return historyAreaTourId;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AreaDescriptor) {
			AreaDescriptor other = (AreaDescriptor)obj;
			// historyAreaTourId is left out, so two descriptors that differ only in it compare
			// equal. Because the check uses instanceof, a subclass instance can equal a base
			// instance.
			return new EqualsBuilder().append(getLayer(), other.getLayer()).append(
					getDeliveryRound(), other.getDeliveryRound()).append(getArea(), other.getArea()).append(getDay(), other.getDay()).append(getSpecialId(), other.getSpecialId()).isEquals();
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Appends the same five fields as equals, so equal descriptors get equal hash codes.
		return new HashCodeBuilder().append(getLayer()).append(getDeliveryRound()).append(getArea()).append(getDay()).append(getSpecialId()).toHashCode();
	}
}
