/*
 * Full form of StaticDeliveryTourAreaLocationDto, the counterpart of
 * StaticDeliveryTourAreaLocationProxyDto. It adds six mutable properties to what
 * AbstractSpecificDto holds: references to parcel, area object, delivery round and area deliverer
 * DTOs, a date, and a PriorityLocation source. Both constructors only pass identity arguments to
 * the superclass, so every property starts null until its setter is called.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.type.PriorityLocation;

import java.util.Date;

public class StaticDeliveryTourAreaLocationFullDto extends AbstractSpecificDto implements StaticDeliveryTourAreaLocationDto {
	private static final long serialVersionUID = 5421792727634811178L;
	private ParcelDto parcel;
	private AreaObjectDto areaObject;
	private DeliveryRoundDto deliveryRound;
	/**
	 * Setter and getter hand over the same Date instance without a copy, so changing the Date
	 * object afterwards also changes this DTO's value.
	 */
	private Date date;
	/**
	 * Only the PriorityLocation type is declared here; no setter checks the value, so null is
	 * accepted.
	 */
	private PriorityLocation source;
	private AreaDelivererDto areaDeliverer;

	public StaticDeliveryTourAreaLocationFullDto(Long id, Long version) {
		super(id, version);
	}

	/**
	 * Passes replaceId to the single-argument AbstractSpecificDto constructor; all six properties
	 * stay null.
	 */
	public StaticDeliveryTourAreaLocationFullDto(Long replaceId) {
		super(replaceId);
	}

	public ParcelDto getParcel() {
		return parcel;
	}

	public void setParcel(ParcelDto parcel) {
		this.parcel = parcel;
	}

	public AreaObjectDto getAreaObject() {
		return areaObject;
	}

	public void setAreaObject(AreaObjectDto areaObject) {
		this.areaObject = areaObject;
	}

	public DeliveryRoundDto getDeliveryRound() {
		return deliveryRound;
	}

	public void setDeliveryRound(DeliveryRoundDto deliveryRound) {
		this.deliveryRound = deliveryRound;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public PriorityLocation getSource() {
		return source;
	}

	public void setSource(PriorityLocation source) {
		this.source = source;
	}

	public AreaDelivererDto getAreaDeliverer() {
		return areaDeliverer;
	}

	public void setAreaDeliverer(AreaDelivererDto areaDeliverer) {
		this.areaDeliverer = areaDeliverer;
	}

}
