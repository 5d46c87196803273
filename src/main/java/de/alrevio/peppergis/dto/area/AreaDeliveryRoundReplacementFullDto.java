/*
 * Describes a replacement for a delivery round over a start and an end time. It names an area
 * object, an area delivery round and a replacement area object. Every reference is typed by an
 * interface, so any implementation of that interface fits. The constructors only forward to
 * AbstractSpecificDto, and each field stays null until its setter runs.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;

import java.util.Date;

public class AreaDeliveryRoundReplacementFullDto extends AbstractSpecificDto implements AreaDeliveryRoundReplacementDto {

	private static final long serialVersionUID = -7799342165418603796L;
	
	private DeliveryRoundDto deliveryRound;
	/**
	 * Nothing ties startTime to endTime. The setters accept any pair, including nulls or an end
	 * before the start, and keep the Date references as given.
	 */
	private Date startTime;
	private Date endTime;
	private AreaObjectDto areaObject;
	private AreaDeliveryRoundDto areaDeliveryRound;
	private AreaObjectDto replacementAreaObject;
	
	public AreaDeliveryRoundReplacementFullDto(Long id, Long version) {
		super(id, version);
	}
	public AreaDeliveryRoundReplacementFullDto(Long replaceId) {
		super(replaceId);
	}
	public DeliveryRoundDto getDeliveryRound() {
		return deliveryRound;
	}
	public void setDeliveryRound(DeliveryRoundDto deliveryRound) {
		this.deliveryRound = deliveryRound;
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
	public AreaObjectDto getAreaObject() {
		return areaObject;
	}
	public void setAreaObject(AreaObjectDto areaObject) {
		this.areaObject = areaObject;
	}

	public AreaDeliveryRoundDto getAreaDeliveryRound() {
		return areaDeliveryRound;
	}

	public void setAreaDeliveryRound(AreaDeliveryRoundDto areaDeliveryRound) {
		this.areaDeliveryRound = areaDeliveryRound;
	}

	public AreaObjectDto getReplacementAreaObject() {
		return replacementAreaObject;
	}

	public void setReplacementAreaObject(AreaObjectDto replacementAreaObject) {
		this.replacementAreaObject = replacementAreaObject;
	}
}
